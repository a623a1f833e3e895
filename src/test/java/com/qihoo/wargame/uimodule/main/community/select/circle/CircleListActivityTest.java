/*
 * Checks the circle picker: its rows come from the server's category list, and a tapped circle is
 * carried into the post editor and sent with the post. The first test builds the picker on its own
 * and gathers every TextView's text until the expected names appear. The second test opens the
 * editor first, then the picker, taps a circle, checks the editor's circle name, sends a post, and
 * waits until the store holds a new thread and the editor is finishing before it reads the
 * thread's category.
 */
package com.qihoo.wargame.uimodule.main.community.select.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.router.AppRouter;

import com.qihoo.wargame.uimodule.main.community.publish.PublishPostActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 41: the circle picker lists the circles the server has (api/v3/categories, from the data
 * file stubs/data/api/v3/categories.json), no longer under the loading layer; the circle tapped becomes the circle of the post being
 * written, and the post is stored in it.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleListActivityTest {

    /**
     * The returned server is not kept; the first test reads only from the screen.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void listsTheServersCircles() {
        // Built with no intent, so the picker needs no launch extras to load its list.
        CircleListActivity activity = Robolectric.buildActivity(CircleListActivity.class).setup().visible().get();
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        // The list of texts is cleared and gathered again on each round, so it reflects only the
        // current view tree; afterwards, both names are asserted with the whole list as the
        // failure message.
        while (!texts.contains("攻略心得") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("综合讨论"));
        assertTrue(texts.toString(), texts.contains("攻略心得"));
        // The loading layer that showProgress put over the list is gone once the rows are there.
        assertNull(activity.findViewById(R.id.loading_linear));
    }

    @Test
    public void aTappedCircleBecomesThePostsCircle() {
        // A second reference, taken from start(), is used to read the thread store.
        StubServer server = StubServer.start();
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AppRouter.openPublishPost(host, "", "", "");
        PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();

        // The picker is built on its own rather than from the editor, yet the chosen circle is
        // still expected to reach the open editor.
        CircleListActivity picker = Robolectric.buildActivity(CircleListActivity.class).setup().visible().get();
        View row = null;
        long end = System.currentTimeMillis() + 10000;
        while (row == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            row = find(picker.getWindow().getDecorView(), "攻略心得");
        }
        assertNotNull(row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        assertEquals("攻略心得", ((TextView) publish.findViewById(R.id.tv_circle_name)).getText().toString());

        ((TextView) publish.findViewById(R.id.comment_doing_edit)).setText("招募队友");
        // Counting beforehand lets the loop below notice the new thread even though earlier tests
        // may already have stored some.
        int before = server.store().list("thread").size();
        publish.findViewById(R.id.comment_send_tv).performClick();
        end = System.currentTimeMillis() + 10000;
        // Published once the page has its answer and closes (before, the answer could land in the next test).
        while ((server.store().list("thread").size() == before || !publish.isFinishing()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
        List<Map<String, Object>> threads = server.store().list("thread");
        // assertEquals(Object, Object) boxes 2 to an Integer, so the newest thread's categoryId
        // must be the Integer 2; a stored Long or "2" would fail.
        assertEquals(2, threads.get(threads.size() - 1).get("categoryId"));
    }

    /**
     * Exact whole-text match in depth-first order with no visibility check, so a hidden row could
     * also be found.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Gathers the text of every TextView in depth-first order, hidden ones included.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
