/*
 * Opens PublishPostActivity the way the app does, through AppRouter.openPublishPost from a bare
 * host activity. It checks what the send button stores in the StubServer's thread list. send
 * counts threads before clicking, waits until a new one exists and the page is finishing, and
 * returns the newest thread. waitUntil idles the main looper every 20 ms and fails after ten
 * seconds. The store keeps threads across tests, so counts are compared rather than absolute
 * sizes.
 */
package com.qihoo.wargame.uimodule.main.community.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.router.AppRouter;

import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.testing.Screens;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 40: publishing a post. The screen opened by AppRouter.openPublishPost shows the circle, and
 * the send button stores the thread (title, body, circle) on the server; the @AI button the
 * server's permissions allow mentions its bot in the body; a body without text is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishPostActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void sendingStoresTheThreadInItsCircle() {
        // The arguments are the circle's classify, name and id; the id given as the text 2 must
        // end up as the number 2 in categoryId.
        PublishPostActivity activity = open("category", "攻略心得", "2");
        assertEquals("攻略心得", ((TextView) activity.findViewById(R.id.tv_circle_name)).getText().toString());

        ((EditText) activity.findViewById(R.id.post_edit_title)).setText("驱逐舰入门");
        ((EditText) activity.findViewById(R.id.comment_doing_edit)).setText("先学会放烟雾 #驱逐舰#");
        Map<String, Object> thread = send(activity);
        assertEquals("驱逐舰入门", thread.get("title"));
        assertEquals("先学会放烟雾 #驱逐舰#", thread.get("text"));
        // The stored value must be an Integer, since a Long 2 would not be equal to the boxed int.
        assertEquals(2, thread.get("categoryId"));
        waitUntil(activity::isFinishing);
    }

    @Test
    public void theAiButtonMentionsTheServersBot() {
        PublishPostActivity activity = open("", "", "");
        TextView aiName = activity.findViewById(R.id.tv_aite_ai);
        // The bot's name arrives with the server's permissions, so the test waits for it to be
        // filled in.
        waitUntil(() -> aiName.getText().length() > 0);
        assertEquals("舰长小助手", aiName.getText().toString());
        View aiButton = activity.findViewById(R.id.rl_aite_ai);
        assertEquals(View.VISIBLE, aiButton.getVisibility());

        EditText body = activity.findViewById(R.id.comment_doing_edit);
        body.setText("请看看这艘船 ");
        // With the cursor at the end, the mention is appended after the trailing space, and a
        // space follows the name as well.
        body.setSelection(body.length());
        aiButton.performClick();
        assertEquals("请看看这艘船 @舰长小助手 ", body.getText().toString());
        assertEquals("请看看这艘船 @舰长小助手 ", send(activity).get("text"));
    }

    @Test
    public void aBodyWithoutTextIsNotSent() {
        PublishPostActivity activity = open("", "", "");
        ((EditText) activity.findViewById(R.id.post_edit_title)).setText("只有标题");
        ((EditText) activity.findViewById(R.id.comment_doing_edit)).setText("   ");
        // The body holds only spaces, so it must count as empty: the toast shows, the thread count
        // stays the same and the page stays open.
        int before = server.store().list("thread").size();
        activity.findViewById(R.id.comment_send_tv).performClick();
        ShadowLooper.idleMainLooper();

        // The toast uses a custom view whose text sits in the view with id message.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("请输入内容", toast.getText().toString());
        assertEquals(before, server.store().list("thread").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theMorePanelAddsMyBattleDataAndClanCardsFromTheServer() {
        PublishPostActivity activity = open("", "", "");
        View root = activity.getWindow().getDecorView();
        // The panel shows the permissions loaded when it opens: a person opens it once the page has them.
        waitUntil(() -> ((TextView) activity.findViewById(R.id.tv_aite_ai)).length() > 0);
        activity.findViewById(R.id.iv_show_more).performClick();
        waitUntil(() -> Screens.texts(root).contains("战斗数据"));

        assertTrue(Screens.clickText(root, "战斗数据"));
        waitUntil(() -> Screens.texts(root).contains("71240"));
        assertTrue(Screens.texts(root).toString(), Screens.texts(root).contains("54.8%"));

        PublishPostActivity other = open("", "", "");
        View otherRoot = other.getWindow().getDecorView();
        // The second page repeats the wait for permissions before opening its panel, as the first
        // one did.
        waitUntil(() -> ((TextView) other.findViewById(R.id.tv_aite_ai)).length() > 0);
        other.findViewById(R.id.iv_show_more).performClick();
        waitUntil(() -> Screens.texts(otherRoot).contains("军团招募"));
        assertTrue(Screens.clickText(otherRoot, "军团招募"));
        waitUntil(() -> Screens.texts(otherRoot).contains("军团招募[北海舰队]"));
    }

    private static PublishPostActivity open(String classify, String name, String id) {
        // A plain Activity is enough as host; the intent the router starts is read from its shadow
        // and built into the real page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openPublishPost(host, classify, name, id);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PublishPostActivity.class, intent).setup().get();
    }

    private static Map<String, Object> send(PublishPostActivity activity) {
        int before = server.store().list("thread").size();
        activity.findViewById(R.id.comment_send_tv).performClick();
        // Sent once the page has its answer and closes (before, the answer could land in the next test).
        waitUntil(() -> server.store().list("thread").size() > before && activity.isFinishing());
        List<Map<String, Object>> threads = server.store().list("thread");
        // The newest thread is taken as the one just sent.
        return threads.get(threads.size() - 1);
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The timeout is asserted only while the condition is false; once it holds, one more idle
        // runs posted work, such as closing the page, before the caller goes on.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
