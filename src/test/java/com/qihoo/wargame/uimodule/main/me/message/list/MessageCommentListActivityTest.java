/*
 * Seeds a StubServer with one ship-comment reply and one like of a post, both addressed to the
 * signed-in account 10001. It then opens the comment list in two modes through
 * AppRouter.openCommentList. In reply mode the test waits for the reply row and checks that
 * tapping it opens the single-comment page with the comment id and reply id taken from the seed.
 * In like mode it waits for the liker's row and checks that tapping it opens a full-screen web
 * page for the post.
 */
package com.qihoo.wargame.uimodule.main.me.message.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.qihoo.wargame.simplewebview.FullScreenSimpleWebView;
import com.qihoo.wargame.uimodule.comment.CommentSingleActivity;
import com.qihoo.wargame.uimodule.main.me.message.MessageScreens;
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
 * Job 66: the replies and likes I received come from the server; tapping a reply opens the ship
 * comment it belongs to, with the reply picked out, and tapping a like of my post opens the post.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCommentListActivityTest {

    @BeforeClass
    public static void startServer() {
        // The store is filled once for both tests, so each list mode sees both records and has to
        // pick out its own kind.
        StubServer server = StubServer.start();
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("_id", "r1");
        reply.put("comment_type", "ship");
        // master_id becomes the comment_id extra and _id becomes the reply_commId extra, as the
        // first test asserts (c9 and r1).
        reply.put("master_id", "c9");
        reply.put("nick_name", "舰长甲");
        reply.put("content", "同意，这船很强");
        reply.put("parentcontent", "蒙大拿火力不错");
        // The reply_to_user_id values must match the id that MessageScreens.signIn uses, or the
        // records would not be addressed to the signed-in user.
        reply.put("reply_to_user_id", "10001");
        reply.put("ctime", "2026-12-01 10:00");
        server.store().add(MessageEndpoints.KIND_REPLY, reply);

        // The liked post is nested as ref_info. Its threadId and postId end up in the web page URL
        // checked in the second test.
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("isFirst", true);
        post.put("nickName", "舰长乙");
        post.put("postContent", "我的攻略帖");
        post.put("threadId", "t5");
        post.put("postId", "p6");
        post.put("createdAt", "2026-12-01 11:00");
        Map<String, Object> like = new LinkedHashMap<>();
        like.put("_id", "l1");
        like.put("type", "liked");
        like.put("reply_to_user_id", "10001");
        like.put("ref_info", post);
        server.store().add(MessageEndpoints.KIND_LIKE, like);
    }

    @Test
    public void listsTheRepliesAndOpensTheirComment() {
        Application app = RuntimeEnvironment.getApplication();
        MessageScreens.signIn();
        // The list-type string selects which kind of messages the list loads; here it selects
        // replies.
        AppRouter.openCommentList(app, "list_type_message_reply");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageCommentListActivity.class.getName(), intent.getComponent().getClassName());
        MessageCommentListActivity activity = Robolectric.buildActivity(MessageCommentListActivity.class, intent).setup().visible().get();

        // Waits for the reply text, which appears only once the server's reply list has been
        // loaded and bound.
        List<String> texts = MessageScreens.waitForText(activity, "同意，这船很强");
        assertTrue(texts.toString(), texts.contains("舰长甲"));

        MessageScreens.clickRow(activity, "同意，这船很强");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentSingleActivity.class.getName(), opened.getComponent().getClassName());
        // These values come from master_id and _id of the seeded reply.
        assertEquals("c9", opened.getStringExtra("comment_id"));
        assertEquals("r1", opened.getStringExtra("reply_commId"));
    }

    @Test
    public void aLikeOfMyPostOpensThePost() {
        Application app = RuntimeEnvironment.getApplication();
        MessageScreens.signIn();
        // A second list-type string selects likes instead of replies.
        AppRouter.openCommentList(app, "list_message_type_zan");
        MessageCommentListActivity activity = Robolectric.buildActivity(MessageCommentListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();

        List<String> texts = MessageScreens.waitForText(activity, "舰长乙");
        // This label is not part of the seeded record, so the check is on the text the list itself
        // renders for this like.
        assertTrue(texts.toString(), texts.contains("赞了我的帖子"));

        MessageScreens.clickRow(activity, "舰长乙");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenSimpleWebView.class.getName(), opened.getComponent().getClassName());
        // With threadId t5 and postId p6 from ref_info, the URL must end in
        // h5/community/post?threadId=t5&postId=p6.
        assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").endsWith("h5/community/post?threadId=t5&postId=p6"));
    }
}
