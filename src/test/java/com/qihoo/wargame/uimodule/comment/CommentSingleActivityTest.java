/*
 * Seeds the stub store with a master comment and its replies, opens CommentSingleActivity through
 * the single-comment deep link, and reads the texts of the current pager page. The first test
 * checks newest-first order and then switches to the hot sort through the first entry of the sort
 * list. It then taps the first visible floor view and reads the texts of the dialog it opens. The
 * second test serves reply pictures from a route whose "slow" picture waits on a latch. It scrolls
 * the row holding that reply until the row is recycled for another reply, then releases the latch
 * and checks the recycled row keeps its own picture. Tree-walking helpers gather texts, and
 * `waitUntil` polls for up to 8 s.
 */
package com.qihoo.wargame.uimodule.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentThreeFloorView;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubResponse;
import com.qihoo.wg.wows.stub.StubServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 55: the single-comment link opens the comment with its replies, newest first; the hot sort
 * lists the most liked first; a reply's own replies show under it and open the floor thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CommentSingleActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void showsTheRepliesSortsThemAndOpensTheFloorThread() {
        // Arguments run parent, master, content, like count. The master is top level ("0", "0"),
        // and the liked reply has 7 likes against 0 for the newer one.
        String master = comment("0", "0", "主评论", "0");
        String liked = comment(master, master, "很多人赞的回复", "7");
        comment(master, master, "最新的回复", "0");
        // A reply to the liked reply under the same master forms the floor thread that the floor
        // view opens.
        comment(liked, master, "楼中楼的回复", "0");

        Application app = RuntimeEnvironment.getApplication();
        AppRouter.handleSchemeUri(app, "wows://client/wiki_single_comments?wikiSingleCommentsIdKey=" + master);
        CommentSingleActivity activity = Robolectric.buildActivity(CommentSingleActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();

        waitUntil(() -> replies(activity).contains("最新的回复"));
        assertEquals("主评论", text(activity, R.id.single_comment_main_text));
        // The count of 2 matches the two replies whose parent is the master; the reply-to-a-reply
        // is not counted.
        assertEquals("全部回复 2", text(activity, R.id.c_child_total_num_tv));
        List<String> newest = replies(activity);
        assertTrue(newest.toString(), newest.indexOf("最新的回复") < newest.indexOf("很多人赞的回复"));
        assertTrue(newest.toString(), newest.stream().anyMatch(t -> t.contains("楼中楼的回复")));

        RecyclerView sorts = activity.findViewById(R.id.category_list_recycler_view_right);
        // The first entry of the sort list is taken to be the hot sort.
        sorts.getChildAt(0).findViewById(R.id.c_child_text_view).performClick();
        // The `>= 0` guard matters: a missing liked reply gives -1, which would pass the `<`
        // comparison on its own.
        waitUntil(() -> replies(activity).indexOf("很多人赞的回复") >= 0
                && replies(activity).indexOf("很多人赞的回复") < replies(activity).indexOf("最新的回复"));
        List<String> hot = replies(activity);
        assertTrue(hot.toString(), hot.indexOf("很多人赞的回复") >= 0 && hot.indexOf("很多人赞的回复") < hot.indexOf("最新的回复"));

        // `find` returns the first visible floor view in depth-first order inside the pager.
        View floor = find(activity.findViewById(R.id.single_tab_view_pager), TankCommentThreeFloorView.class);
        floor.performClick();
        waitUntil(() -> dialogTexts(activity).contains("楼中楼的回复"));
        assertTrue(dialogTexts(activity).toString(), dialogTexts(activity).contains("楼中楼的回复"));
    }

    @Test
    public void aPictureStillLoadingWhenItsReplyScrollsAwayStaysOffTheReplyShownInItsPlace() {
        CountDownLatch slow = new CountDownLatch(1);
        // The slow picture blocks the server thread for up to 20 s until the latch opens. The two
        // sizes tell the pictures apart: slow images are 30 px wide, fast ones 10.
        server.on("pic/*", r -> {
            if (r.path.endsWith("slow")) slow.await(20, TimeUnit.SECONDS);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(r.path.endsWith("slow") ? 30 : 10, 10, BufferedImage.TYPE_INT_RGB), "png", png);
            return new StubResponse(200, "image/png", png.toByteArray());
        });
        String master = comment("0", "0", "带图的评论", "0");
        // Twelve replies get one picture each; only the last, "图11", points at the slow route.
        for (int i = 0; i < 12; i++) {
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("thumb_url", server.baseUrl() + (i == 11 ? "pic/slow" : "pic/fast"));
            image.put("type", "image/png");
            // The picture list is attached to the stored reply found by its `_id`, so the server
            // returns it with the reply.
            server.store().find("comment", "_id", comment(master, master, "图" + i, "0")).put("images", List.of(image));
        }
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.handleSchemeUri(app, "wows://client/wiki_single_comments?wikiSingleCommentsIdKey=" + master);
        CommentSingleActivity activity = Robolectric.buildActivity(CommentSingleActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        // "图11" is the newest reply, so under the default newest-first order it sits in the first
        // row.
        waitUntil(() -> replies(activity).contains("图11"));
        RecyclerView list = page(activity).findViewById(R.id.comment_list_recycle_view);
        View row = list.getChildAt(0);
        ImageView picture = row.findViewById(R.id.iv_show_photo);
        // Scrolls 100 px at a time, up to 100 times, while the first row is detached or still
        // shows "图11". The loop stops once the same view is back in the list bound to another
        // reply.
        for (int i = 0; i < 100 && (row.getParent() == null || text(row).equals("图11")); i++) {
            list.scrollBy(0, 100);
            ShadowLooper.idleMainLooper();
        }
        // The same view object is now attached and bound to a different reply, so it has been
        // recycled.
        assertTrue(text(row), row.getParent() == list && !text(row).equals("图11"));
        // The recycled row first gets its own fast picture, 10 px wide.
        waitUntil(() -> width(picture) == 10);
        slow.countDown();
        // The slow 30-px picture is now released. This wait only ends early if the width changes,
        // and runs its full 8 s otherwise. The next assertion then shows that the late picture
        // never replaced the recycled row's own one.
        waitUntil(() -> width(picture) != 10);
        assertEquals(10, width(picture));
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.comment_main_text)).getText().toString();
    }

    /**
     * Returns 0 when the view holds no bitmap drawable, such as while nothing has loaded yet.
     */
    private static int width(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    /**
     * Stores a comment on ship 3301 with the given links and returns its generated id, also copied
     * into `_id` as a string.
     */
    private static String comment(String parent, String master, String content, String likes) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("ref_id", "3301");
        c.put("content", content);
        c.put("nick_name", "玩家");
        c.put("agree_count", likes);
        c.put("parent_id", parent);
        c.put("master_id", master);
        Map<String, Object> stored = server.store().add("comment", c);
        String id = String.valueOf(stored.get("id"));
        stored.put("_id", id);
        return id;
    }

    private static List<String> replies(CommentSingleActivity activity) {
        List<String> out = new ArrayList<>();
        View page = page(activity);
        if (page != null) collect(page, out);
        return out;
    }

    /**
     * Picks the CommentSubFragment whose `com_sub_index` argument equals the pager's current item
     * and whose view exists. It returns null when none matches, which leaves `replies` empty.
     */
    private static View page(CommentSingleActivity activity) {
        View page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentSubFragment && f.getView() != null
                    && f.requireArguments().getInt("com_sub_index") == activity.viewPager.getCurrentItem()) page = f.getView();
        }
        return page;
    }

    /**
     * Gathers texts from the decor view of every dialog fragment that currently has a dialog.
     */
    private static List<String> dialogTexts(CommentSingleActivity activity) {
        List<String> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                collect(((DialogFragment) f).getDialog().getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static String text(CommentSingleActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search. Only the match itself must be visible; children of hidden groups are
     * still searched.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Same 8-second polling as the other tests. Timing out fails nothing here, so each caller
     * asserts its condition again afterwards.
     */
    private static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
    }
}
