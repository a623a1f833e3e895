/*
 * Seeds the shared StubServer store with a thread, an AI bot's post in it and the signed-in user's
 * reply to that post, linking them by the ids the store assigns. It then opens
 * CommunityMessageActivity and, each round, collects every TextView's text until the reply shows
 * and loading_linear is gone. Finally it finds the parent-message view showing the bot's post and
 * checks it holds exactly one ImageSpanHelper span.
 */
package com.qihoo.wargame.uimodule.main.community.message;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import app.session.LoginManager;
import app.session.SignedIn;
import span.ImageSpanHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 43: my community messages. The message screen lists the replies the server holds from the
 * signed-in user (api/v3/posts.my), with the loading layer gone once they are there; a reply to the
 * AI bot's post shows the bot's name with its image.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityMessageActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void listsTheRepliesToMyThreads() {
        SignedIn.as("20001");
        Map<String, Object> thread = new LinkedHashMap<>();
        thread.put("title", "巡洋舰怎么玩");
        thread.put("text", "求教");
        // add returns the stored map with its assigned id, which is copied to threadId, the field
        // the other records use to point at it.
        Map<String, Object> storedThread = server.store().add("thread", thread);
        storedThread.put("threadId", storedThread.get("id"));
        Map<String, Object> bot = new LinkedHashMap<>();
        bot.put("threadId", storedThread.get("id"));
        bot.put("content", "先练炮术");
        bot.put("nickname", "舰长小助手");
        // is_ai is a string flag marking this post as the bot's, whose name must show with an
        // image.
        bot.put("is_ai", "1");
        Map<String, Object> storedBot = server.store().add("post", bot);
        storedBot.put("postId", storedBot.get("id"));
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("threadId", storedThread.get("id"));
        // commentPostId links the user's reply to the bot's post, which becomes the parent message
        // of the reply's row.
        post.put("commentPostId", storedBot.get("id"));
        post.put("content", "多用高爆弹");
        // q carries the session token, tying the reply to the user signed in above.
        post.put("q", LoginManager.getInstance().getQToken());
        Map<String, Object> storedPost = server.store().add("post", post);
        storedPost.put("postId", storedPost.get("id"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityMessageActivity.class);
        CommunityMessageActivity activity = Robolectric.buildActivity(CommunityMessageActivity.class, intent).setup().visible().get();
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        // Rows held from an earlier load may show first: the person waits for the loading layer to go.
        while ((!texts.contains("多用高爆弹") || activity.findViewById(R.id.loading_linear) != null)
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            // The list is rebuilt each round so rows replaced by the fresh load are not counted.
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("多用高爆弹"));
        assertNull(activity.findViewById(R.id.loading_linear));
        // The answered post's row: the AI bot's name carries its avatar image.
        CharSequence parent = parentRow(activity.getWindow().getDecorView());
        // Plain text, no span or a second image span all fail this check.
        assertTrue(String.valueOf(parent), parent instanceof Spanned
                && ((Spanned) parent).getSpans(0, parent.length(), ImageSpanHelper.class).length == 1);
    }

    private static CharSequence parentRow(View v) {
        // The cast assumes tv_message_parent_msg is a TextView; otherwise the children are
        // searched depth-first and the first match is returned.
        if (v.getId() == R.id.tv_message_parent_msg && ((TextView) v).getText().toString().contains("先练炮术")) {
            return ((TextView) v).getText();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CharSequence found = parentRow(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Appends texts depth-first, including those of views that are not visible.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
