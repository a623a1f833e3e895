/*
 * Seeds a StubServer with one system sender and one reply addressed to the account that
 * MessageScreens.signIn uses, then opens the message center through its deep link. The test checks
 * that the sender's name and title are shown and that the reply counter equals the number of
 * stored replies. It also checks that tapping the counter starts the reply list, and tapping the
 * sender row starts that sender's message list. The seeding runs once in @BeforeClass, before the
 * single test.
 */
package com.qihoo.wargame.uimodule.main.me.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.qihoo.wargame.uimodule.main.me.message.list.MessageCommentListActivity;
import com.qihoo.wargame.uimodule.main.me.message.list.push.MessagePushAListActivity;
import com.qihoo.wargame.widget.RingCounterImageView;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.stub.endpoints.MessageEndpoints;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.router.AppRouter;

/**
 * Job 65: the app's link wows://client/message opens the message center, which counts the replies
 * and lists the system senders that the server holds; the reply counter opens my replies, a
 * sender that sender's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageMainActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
        // The sender record's fields are the ones the list shows. The name is the row text that is
        // tapped later, and the title is the line asserted beside it.
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("_id", "sys1");
        sender.put("name", "战舰公告");
        sender.put("title", "新版本上线");
        server.store().add(MessageEndpoints.KIND_SYS_USER, sender);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("_id", "r7");
        reply.put("content", "好船");
        // This id matches the account signed in through MessageScreens.signIn, so the reply counts
        // as one of mine.
        reply.put("reply_to_user_id", "10001");
        server.store().add(MessageEndpoints.KIND_REPLY, reply);
    }

    @Test
    public void listsTheSystemSenders() {
        Application app = RuntimeEnvironment.getApplication();
        MessageScreens.signIn();
        AppRouter.handleSchemeUri(app, "wows://client/message");
        // Robolectric only records the intent, so the activity is built from it in the next step.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageMainActivity.class.getName(), intent.getComponent().getClassName());
        MessageMainActivity activity = Robolectric.buildActivity(MessageMainActivity.class, intent).setup().visible().get();

        // waitForText returns every text shown at the moment it matched, and that list is reused
        // for the title check.
        List<String> texts = MessageScreens.waitForText(activity, "战舰公告");
        assertTrue(texts.toString(), texts.contains("新版本上线"));

        RingCounterImageView replies = activity.findViewById(R.id.replyCounter);
        // The expected count is taken from the store rather than hard-coded. With the one reply
        // seeded here, the counter must read "1".
        assertEquals(String.valueOf(server.store().list(MessageEndpoints.KIND_REPLY).size()), replies.counterText);
        replies.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageCommentListActivity.class.getName(), opened.getComponent().getClassName());
        // This extra tells the comment list to show replies rather than likes.
        assertEquals("list_type_message_reply", opened.getStringExtra("list_message_type"));

        // clickRow climbs from the shown text up to the RecyclerView's row view and taps it.
        MessageScreens.clickRow(activity, "战舰公告");
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagePushAListActivity.class.getName(), opened.getComponent().getClassName());
    }
}
