/*
 * Drives the community tab of MainActivity against one StubServer shared by the class.
 * waitForSquare polls the main looper for up to ten seconds until a WebView inside
 * community_web_content has loaded a URL. The tests then read that URL, the javascript: URL loaded
 * after publishing, or the intents MainActivity starts. The server's store outlives each test, so
 * the AI test first marks earlier ai_reply entries as handed. It then looks up the newest thread
 * to build the expected post URL.
 */
package com.qihoo.wargame.uimodule.main.community.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.prefs.AppSettings;
import app.session.SignedIn;
import app.upload.ApiConfig;

import com.qihoo.wargame.simplewebview.FullScreenSimpleWebView;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.community.message.CommunityMessageActivity;
import com.qihoo.wargame.uimodule.main.community.publish.PublishPostActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.testing.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 38: the community tab of the main screen shows the community square, the web page of the
 * community server, in its web view; a post published from the tab's button is handed to that
 * page, which then lists it. Jobs 43 and 46: after a signed-in user's post that mentions the AI,
 * the tab shows the prompt of the AI's reply, which opens the post, and its messages entry counts
 * the replies and opens the community messages.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {

    /**
     * Kept so tests can read and change the server's store directly.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void communityTabLoadsTheSquarePage() {
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tab_second).performClick();

        WebView web = waitForSquare(main);
        assertEquals(ApiConfig.BASE_URL + "h5/community", shadowOf(web).getLastLoadedUrl());
        assertTrue(main.findViewById(R.id.community_publish).isShown());
    }

    @Test
    public void aPostPublishedFromTheTabIsHandedToTheSquarePage() {
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tab_second).performClick();
        WebView web = waitForSquare(main);

        main.findViewById(R.id.community_publish).performClick();
        // Robolectric does not launch started activities, so the publish screen is built by hand
        // from the intent MainActivity started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishPostActivity.class.getName(), intent.getComponent().getClassName());
        PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class, intent).setup().get();
        ((EditText) publish.findViewById(R.id.post_edit_title)).setText("今晚组队");
        ((EditText) publish.findViewById(R.id.comment_doing_edit)).setText("八点开黑");
        publish.findViewById(R.id.comment_send_tv).performClick();

        // Waits up to ten seconds for the web view's last URL to become a javascript: call, which
        // is how the page is handed the new post.
        long end = System.currentTimeMillis() + 10000;
        String url = shadowOf(web).getLastLoadedUrl();
        while (!url.startsWith("javascript:") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            url = shadowOf(web).getLastLoadedUrl();
        }
        assertTrue(url, url.startsWith("javascript:window.wargameCallback"));
        // The script carries a JSON payload whose biz field names pushPostForum and which includes
        // the title typed above.
        assertTrue(url, url.contains("\"biz\":\"pushPostForum\""));
        assertTrue(url, url.contains("今晚组队"));
    }

    @Test
    public void anAiPostBringsTheReplyPromptAndTheMessagesEntry() {
        server.store().list("ai_reply").forEach(reply -> reply.put("handed", true)); // earlier tests' @AI posts
        AppSettings.setPrivacyAgree(true);
        SignedIn.as("10001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tab_second).performClick();
        waitForSquare(main);

        main.findViewById(R.id.community_publish).performClick();
        PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Stops the main screen while the publish screen is in front; restart and resume below
        // bring it back, which is when it must show the AI prompt and message count.
        controller.pause().stop();
        ((EditText) publish.findViewById(R.id.post_edit_title)).setText("战列舰请教");
        EditText body = publish.findViewById(R.id.comment_doing_edit);
        // The trailing space and a cursor at the end make the @AI mention land after the text.
        body.setText("怎么摆角度 ");
        body.setSelection(body.length());
        View aiButton = publish.findViewById(R.id.rl_aite_ai);
        // The @AI button appears only once the server's permissions arrive, so the click waits for
        // it.
        Screens.waitUntil(() -> aiButton.getVisibility() == View.VISIBLE, "the @AI button");
        aiButton.performClick();
        publish.findViewById(R.id.comment_send_tv).performClick();
        Screens.waitUntil(publish::isFinishing, "the publish page");
        controller.restart().resume();

        View prompt = main.findViewById(R.id.community_ai_message);
        Screens.waitUntil(() -> prompt.getVisibility() == View.VISIBLE, "the AI-reply prompt");
        TextView messages = main.findViewById(R.id.community_message);
        // The pattern takes the label, a space and a count of at least 1 with no leading zero.
        Screens.waitUntil(() -> messages.getText().toString().matches("消息 [1-9][0-9]*"), "the messages entry"); // the replies the server holds
        prompt.performClick();
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenSimpleWebView.class.getName(), post.getComponent().getClassName());
        // The newest stored thread is taken as the one just posted; its id fills threadId in the
        // expected URL, with postId left empty.
        java.util.List<java.util.Map<String, Object>> threads = server.store().list("thread");
        assertEquals(ApiConfig.BASE_URL + "h5/community/post?threadId=" + threads.get(threads.size() - 1).get("id") + "&postId=",
                post.getStringExtra("url"));
        messages.performClick();
        assertEquals(CommunityMessageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }


    /**
     * Searches community_web_content afresh each round, since the web view may be added after the
     * tab opens. After a timeout only the web view's existence is asserted, not a loaded URL.
     */
    private static WebView waitForSquare(MainActivity main) {
        WebView web = null;
        long end = System.currentTimeMillis() + 10000;
        while ((web == null || shadowOf(web).getLastLoadedUrl() == null) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            web = find(main.findViewById(R.id.community_web_content));
        }
        assertNotNull(web);
        return web;
    }

    /**
     * Depth-first search for the first WebView, visible or not; returns null for a null start view
     * or when none is found.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
