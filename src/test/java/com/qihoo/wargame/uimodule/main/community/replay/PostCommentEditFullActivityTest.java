package com.qihoo.wargame.uimodule.main.community.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;

import app.widget.LoadingDialogManager;

import com.qihoo.wargame.uimodule.main.community.bean.SubmitCommunityCommentBean;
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
 * Job 42: replying to a post. The full editor, opened by the editor's launcher with the thread, the
 * post answered and its author, sends the reply itself (not for a web page) and the server keeps it
 * on the thread.
 */
@RunWith(RobolectricTestRunner.class)
public class PostCommentEditFullActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void sendingStoresTheReplyOnTheThread() {
        // The wait dialog is one app-wide static: an earlier test's page that ended while its request
        // was out leaves it showing on a dead window, so this page would skip showing its own and fail
        // dismissing that one. A fresh start of the app has none.
        LoadingDialogManager.waitDialog = null;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PostCommentEditActivity.launcher.start(host, PostCommentEditFullActivity.class, "", null, null,
                new SubmitCommunityCommentBean("7", null, null, "70", "1002", "70", null, null, false, false));
        Intent intent = shadowOf(host).getNextStartedActivity();
        PostCommentEditFullActivity activity = Robolectric.buildActivity(PostCommentEditFullActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.comment_doing_edit)).setText("同意，烟雾很关键");
        int before = server.store().list("post").size();
        activity.findViewById(R.id.comment_send_tv).performClick();

        waitUntil(() -> server.store().list("post").size() > before);
        List<Map<String, Object>> posts = server.store().list("post");
        Map<String, Object> post = posts.get(posts.size() - 1);
        assertEquals("7", post.get("threadId"));
        assertEquals("70", post.get("replyId"));
        assertEquals("同意，烟雾很关键", post.get("content"));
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
