package com.qihoo.wargame.uimodule.main.community.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import app.router.AppRouter;

import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 40: publishing a post in a circle. The screen opened by AppRouter.openPublishPost shows the
 * circle, and the send button stores the thread (title, body, circle) on the server.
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
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openPublishPost(host, "category", "攻略心得", "2");
        Intent intent = shadowOf(host).getNextStartedActivity();
        PublishPostActivity activity = Robolectric.buildActivity(PublishPostActivity.class, intent).setup().get();
        assertEquals("攻略心得", ((TextView) activity.findViewById(R.id.tv_circle_name)).getText().toString());

        ((EditText) activity.findViewById(R.id.post_edit_title)).setText("驱逐舰入门");
        ((EditText) activity.findViewById(R.id.comment_doing_edit)).setText("先学会放烟雾 #驱逐舰#");
        int before = server.store().list("thread").size();
        activity.findViewById(R.id.comment_send_tv).performClick();

        waitUntil(() -> server.store().list("thread").size() > before);
        List<Map<String, Object>> threads = server.store().list("thread");
        Map<String, Object> thread = threads.get(threads.size() - 1);
        assertEquals("驱逐舰入门", thread.get("title"));
        assertEquals("先学会放烟雾 #驱逐舰#", thread.get("text"));
        assertEquals(2, thread.get("categoryId"));
        waitUntil(activity::isFinishing);
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
