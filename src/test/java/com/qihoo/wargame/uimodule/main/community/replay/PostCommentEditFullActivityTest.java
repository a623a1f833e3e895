package com.qihoo.wargame.uimodule.main.community.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;

import app.widget.LoadingDialogManager;

import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityInputContent;
import com.qihoo.wargame.uimodule.main.community.bean.SubmitCommunityCommentBean;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubResponse;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.stub.endpoints.CommunityEndpoints;
import com.qihoo.wg.wows.testing.Device;
import com.qihoo.wg.wows.testing.Screens;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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

    /** A reply the server answers with a page that is not JSON closes the wait dialog and keeps the page open. */
    @Test
    public void aReplyAnsweredWithAnHtmlPageKeepsThePageOpen() {
        LoadingDialogManager.waitDialog = null;
        server.on("api/v3/posts.create", r -> StubResponse.html("<html><body>502 Bad Gateway</body></html>"));
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            PostCommentEditActivity.launcher.start(host, PostCommentEditFullActivity.class, "", null, null,
                    new SubmitCommunityCommentBean("7", null, null, "70", "1002", "70", null, null, false, false));
            PostCommentEditFullActivity activity = Robolectric.buildActivity(PostCommentEditFullActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();

            ((EditText) activity.findViewById(R.id.comment_doing_edit)).setText("同意，烟雾很关键");
            activity.findViewById(R.id.comment_send_tv).performClick();
            assertNotNull(LoadingDialogManager.waitDialog);
            waitUntil(() -> LoadingDialogManager.waitDialog == null);
            assertFalse(activity.isFinishing());
        } finally {
            new CommunityEndpoints().register(server);
        }
    }

    /** The picture button's 从相册选择 picks a gallery picture, which the sent reply carries. */
    @Test
    public void aPicturePickedFromTheGalleryIsSentWithTheReply() {
        LoadingDialogManager.waitDialog = null;
        Device.boot(); // the gallery holds two pictures
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PostCommentEditActivity.launcher.start(host, PostCommentEditFullActivity.class, "", null, null,
                new SubmitCommunityCommentBean("7", null, null, "70", "1002", "70", null, null, false, false));
        PostCommentEditFullActivity activity = Robolectric.buildActivity(PostCommentEditFullActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();

        List<Activity> live = List.of(activity);
        Device.pass(1000, live); // the picker ignores taps in its first 600 ms of uptime
        activity.findViewById(R.id.iv_show_photo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        PictureSelectorSupporterActivity picker = Robolectric.buildActivity(PictureSelectorSupporterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        live = List.of(activity, picker);
        Device.pass(2000, live); // the picker asks for the gallery and lists it
        Device.touch(picker.findViewById(com.luck.picture.lib.R.id.ivPicture));
        Device.pass(2000, live);
        assertTrue(Screens.clickText(picker.getWindow().getDecorView(), "Completed"));
        for (int i = 0; i < 100 && activity.getPhotoLayout().getLocalImage().isEmpty(); i++) {
            Device.pass(100, live); // the picture is compressed, then handed back
        }
        assertEquals(1, activity.getPhotoLayout().getLocalImage().size());

        ((EditText) activity.findViewById(R.id.comment_doing_edit)).setText("附上截图");
        activity.findViewById(R.id.comment_send_tv).performClick();
        waitUntil(activity::isFinishing);
        List<Map<String, Object>> posts = server.store().list("post");
        Map<String, Object> post = posts.get(posts.size() - 1);
        assertEquals("附上截图", post.get("content"));
        assertEquals(1, ((com.google.gson.JsonArray) post.get("attachments")).size());
    }

    /** The reply content, with its default game data, can be put into an Intent or Bundle. */
    @Test
    public void theReplyContentSerializes() throws Exception {
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new BeanCommunityInputContent());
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
