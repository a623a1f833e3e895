/*
 * Drives CommentActionHelper end to end against a StubServer started once for the class. Tests
 * sign in as distinct ids, seed or read comments in the server's store, and open the ship comment
 * page through AppRouter and Robolectric. They find rows by walking the view tree and poll with
 * waitUntil until the store and the screen agree. Other tests cover the cached rating state that
 * blocks actions, replies stored under a news item, a comment sent with an uploaded picture, and a
 * success event handled by the second of two screens.
 */
package app.comment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.comment.RatingCache;
import app.comment.input.CommentInputViewModel;
import app.livedata.StickyEventRegistry;
import app.me.MeHistoryStore;
import app.router.AppRouter;
import app.session.SignedIn;
import app.ui.BaseActivity;
import app.widget.CommonAlertDialog;

import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wargame.uimodule.comment.input.BeanInputContent;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.main.wiki.comment.ShipAllCommentsActivity;
import com.qihoo.wargame.uimodule.main.wiki.comment.bean.TankRatingScoreModel;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentItemView;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo360.accounts.api.auth.p.StandInAccounts;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 57: in a ship's comment list a signed-in player likes and dislikes another player's comment
 * (the server counts both) and deletes an own comment from its menu (gone from server and list);
 * a comment sent with a picture shows it in the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CommentActionHelperTest {

    /**
     * Shared by every test in the class; comments one test adds stay in its store for the tests
     * that follow.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void likesDislikesAndDeletesFromTheCommentMenu() {
        SignedIn.as("40001");
        // The signed-in player's game account (wg_id) comes from the server's user/info.
        // (waits for this account's id: an earlier test's profile may still be stored)
        String wgId = StandInAccounts.make("captain40001").qid;
        // The null check comes first, so a profile not yet stored makes the condition false
        // instead of throwing.
        waitUntil(() -> MeHistoryStore.loadMeData() != null && wgId.equals(MeHistoryStore.loadMeData().currentUserInfo.wg_id));
        // Both comments go under ref 3401, the ship opened below; mine is tied to this account's
        // wg id, other to a different one.
        String mine = comment("我的评论", wgId);
        String other = comment("别人的评论", "wg-40002");

        Application app = RuntimeEnvironment.getApplication();
        // The router only records the start on the application; its intent is taken from the
        // shadow and passed to buildActivity, since Robolectric does not launch started activities
        // itself.
        AppRouter.openShipAllComments(app, "3401", "大和", 0);
        ShipAllCommentsActivity page = Robolectric.buildActivity(ShipAllCommentsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        waitUntil(() -> row(page, "我的评论") != null && row(page, "别人的评论") != null);

        // Success is judged by the stored agree_count going from the seeded "0" to "1", not by any
        // count on screen.
        row(page, "别人的评论").findViewById(R.id.comment_action_zan_img).performClick();
        waitUntil(() -> "1".equals(stored(other).get("agree_count")));
        assertEquals("1", stored(other).get("agree_count"));
        // After the like, a dislike on the same comment also moves the stored disagree_count from
        // "0" to "1".
        row(page, "别人的评论").findViewById(R.id.comment_action_cai_img).performClick();
        waitUntil(() -> "1".equals(stored(other).get("disagree_count")));
        assertEquals("1", stored(other).get("disagree_count"));

        // The more button opens a menu dialog; idling the looper lets it show before
        // getLatestDialog reads it.
        row(page, "我的评论").findViewById(R.id.comment_item_more).performClick();
        ShadowLooper.idleMainLooper();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The assertion message lists every text in the menu, so a failure shows which items were
        // offered.
        assertTrue(texts(menu.getWindow().getDecorView()).toString(), texts(menu.getWindow().getDecorView()).contains("删除"));
        click(menu.getWindow().getDecorView(), "删除");
        ShadowLooper.idleMainLooper();
        CommonAlertDialog confirm = (CommonAlertDialog) ShadowDialog.getLatestDialog();
        // The delete goes ahead through the confirm dialog's negativeButton; the wait below then
        // expects the comment gone.
        confirm.negativeButton.performClick();

        // Polls for both the stored comment and its shown row to disappear, since either one can
        // lag behind the other.
        waitUntil(() -> stored(mine) == null && row(page, "我的评论") == null);
        assertNull(stored(mine));
        assertNull(row(page, "我的评论"));
        // Only comment() adds comments under ref 3401, so once mine is deleted the header counts
        // just the other comment.
        assertEquals("全部点评 1", ((TextView) page.findViewById(R.id.all_comment2)).getText().toString());
    }

    /** The server's rating state blocks an action by its kind: a global close blocks all, a reply ban only replies. */
    @Test
    public void theRatingStateBlocksOnlyTheActionsItForbids() {
        TankRatingScoreModel replyBanned = new TankRatingScoreModel();
        replyBanned.user_comment2_state = false;
        replyBanned.user_comment2_state_tips = "你暂时不能回复";
        // RatingCache is keyed by ship id; 3601 gets a model with user_comment2_state false and a
        // tip text.
        RatingCache.ratingCache.put("3601", replyBanned);
        // Kind 3 is blocked and raises the tip as a toast, whose text is read by walking the
        // toast's view.
        assertTrue(CommentActionHelper.isCommentBlocked("3601", 3));
        assertTrue(texts(ShadowToast.getLatestToast().getView()).toString(),
                texts(ShadowToast.getLatestToast().getView()).contains("你暂时不能回复"));
        // Kinds 2 and 4 pass for the same ship, and an id with no cached model, 3699, is not
        // blocked even for kind 3.
        assertFalse(CommentActionHelper.isCommentBlocked("3601", 2));
        assertFalse(CommentActionHelper.isCommentBlocked("3601", 4));
        assertFalse(CommentActionHelper.isCommentBlocked("3699", 3));

        TankRatingScoreModel closed = new TankRatingScoreModel();
        closed.global_allow_state = false;
        RatingCache.ratingCache.put("3602", closed);
        // global_allow_state false blocks kind 4, which the reply ban alone let through above.
        assertTrue(CommentActionHelper.isCommentBlocked("3602", 4));
    }

    /** A reply to a news comment goes to the news endpoint and is kept under the news item. */
    @Test
    public void aNewsCommentReplyIsStoredUnderTheNews() {
        SignedIn.as("40002");
        SubmitCommentBean bean = new SubmitCommentBean();
        bean.newsId = "n-77";
        boolean[] ok = {false};
        // Only newsId is set on the bean; the empty argument sits where the picture test passes an
        // uploaded image id.
        CommentActionHelper.submitComment(RuntimeEnvironment.getApplication(), bean, "新闻不错", "",
                (success, message) -> ok[0] = success);
        // The callback arrives later; the one-element array lets the lambda write a result that
        // the poll can read.
        waitUntil(() -> ok[0]);
        assertTrue(ok[0]);
        Map<String, Object> reply = server.store().find("comment", "content", "新闻不错");
        // ref_id holds the news id, and parent_id is "0", the same value the seeded ship comments
        // carry.
        assertEquals("n-77", reply.get("ref_id"));
        assertEquals("0", reply.get("parent_id"));
        assertTrue(server.store().lastRequest("news/comment/reply") != null);
    }

    /** A comment sent with a picture uploaded first comes back with it: its row shows the picture. */
    @Test
    public void aCommentSentWithAPictureShowsItInTheList() throws Exception {
        SignedIn.as("40003");
        Application app = RuntimeEnvironment.getApplication();
        // A real 8x8 PNG is written to the cache dir so the upload has a file to read.
        File png = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BeanImage picked = new BeanImage();
        picked.setUrl(png.getPath());
        // The picked image points at the file's path and is flagged local, as a picture chosen on
        // the device would be.
        picked.setLocalImage(true);
        CommentInputViewModel input = new CommentInputViewModel();
        input.uploadImageBatch(new ArrayList<>(List.of(picked)));
        // Waits until the upload fills the image list; the id of its first entry is passed to
        // submitComment.
        waitUntil(() -> input.getImageListState().getValue() != null);
        SubmitCommentBean bean = new SubmitCommentBean();
        bean.tankId = "3402";
        boolean[] sent = new boolean[1];
        CommentActionHelper.submitComment(app, bean, "带图的评论", input.getImageListState().getValue().get(0).getId(),
                (ok, message) -> sent[0] = ok);
        waitUntil(() -> sent[0]); // the list is opened once the comment is sent, as a person does

        AppRouter.openShipAllComments(app, "3402", "大和", 0);
        ShipAllCommentsActivity page = Robolectric.buildActivity(ShipAllCommentsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        waitUntil(() -> row(page, "带图的评论") != null);
        // The row's photo area must be VISIBLE, which shows that the picture came back with the
        // comment from the server.
        assertEquals(View.VISIBLE, row(page, "带图的评论").findViewById(R.id.layout_show_photo).getVisibility());
    }

    /** A reply from a second screen, while the first that replied stays behind it, is confirmed on the second. */
    @Test
    public void aReplyFromASecondScreenIsConfirmedThere() {
        SignedIn.as("40004");
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        reply(first.get());
        // The first screen is paused and stopped, so the second one built next is the one in
        // front.
        first.pause().stop();
        BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
        reply(second);
        // Clears earlier toasts, so only a toast raised by the event below can satisfy the check.
        ShadowToast.reset();
        SubmitCommentBean bean = new SubmitCommentBean();
        // Sets the sticky submit-success event directly, as if the reply had been sent; the toast
        // that follows must read 回复成功.
        StickyEventRegistry.INSTANCE.<BeanInputContent>getOrCreateEvent("event_submit_comment_success")
                .setValue(new BeanInputContent("好的", "", "", new ArrayList<>(), bean));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getLatestToast() != null
                && texts(ShadowToast.getLatestToast().getView()).contains("回复成功"));
    }

    private static void reply(BaseActivity screen) {
        // Gives the screen a content layout before the helper is called on it.
        screen.setContentLayout(R.layout.my_toast_layout);
        SubmitCommentBean bean = new SubmitCommentBean();
        bean.replyNickName = "玩家";
        // replyOrAddComment must start another activity; peekNextStartedActivity looks for it
        // without taking it off the queue.
        CommentActionHelper.replyOrAddComment(screen, null, bean, 0, true, false);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }

    /**
     * Seeds one comment under ref 3401 with zero like and dislike counts, then returns its store
     * id. The id is also copied into _id, because stored() finds comments by that key.
     */
    private static String comment(String content, String wgid) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("ref_id", "3401");
        c.put("content", content);
        c.put("nick_name", "玩家");
        c.put("wgid", wgid);
        c.put("agree_count", "0");
        c.put("disagree_count", "0");
        c.put("parent_id", "0");
        c.put("master_id", "0");
        Map<String, Object> stored = server.store().add("comment", c);
        String id = String.valueOf(stored.get("id"));
        stored.put("_id", id);
        return id;
    }

    private static Map<String, Object> stored(String id) {
        return server.store().find("comment", "_id", id);
    }

    /**
     * Returns the first TankCommentItemView under view_pager that is shown and whose main text
     * equals content, or null. isShown leaves out rows that are hidden or not attached to a
     * window.
     */
    private static View row(ShipAllCommentsActivity page, String content) {
        List<View> rows = new ArrayList<>();
        rows(page.findViewById(R.id.view_pager), rows);
        for (View row : rows) {
            if (row.isShown() && content.equals(((TextView) row.findViewById(R.id.comment_main_text)).getText().toString())) return row;
        }
        return null;
    }

    /**
     * A depth-first walk that collects TankCommentItemView instances without looking inside them,
     * so rows nested in a row are not collected.
     */
    private static void rows(View v, List<View> out) {
        if (v instanceof TankCommentItemView) out.add(v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * The recursion goes on after a match, so every TextView whose text is exactly text is
     * clicked, not just the first.
     */
    private static void click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) click(((ViewGroup) v).getChildAt(i), text);
        }
    }

    /**
     * Collects every TextView's text in depth-first order; buttons count too, since they are
     * TextViews.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Polls until done holds or the 8000 ms deadline passes on the real clock, idling the main
     * looper on each pass. On timeout it returns quietly, so the assertions after a call are what
     * fail.
     */
    private static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
    }
}
