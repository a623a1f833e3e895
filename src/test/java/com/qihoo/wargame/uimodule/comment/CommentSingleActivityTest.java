package com.qihoo.wargame.uimodule.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentThreeFloorView;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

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
        String master = comment("0", "0", "主评论", "0");
        String liked = comment(master, master, "很多人赞的回复", "7");
        comment(master, master, "最新的回复", "0");
        comment(liked, master, "楼中楼的回复", "0");

        Application app = RuntimeEnvironment.getApplication();
        AppRouter.handleSchemeUri(app, "wows://client/wiki_single_comments?wikiSingleCommentsIdKey=" + master);
        CommentSingleActivity activity = Robolectric.buildActivity(CommentSingleActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();

        waitUntil(() -> replies(activity).contains("最新的回复"));
        assertEquals("主评论", text(activity, R.id.single_comment_main_text));
        assertEquals("全部回复 2", text(activity, R.id.c_child_total_num_tv));
        List<String> newest = replies(activity);
        assertTrue(newest.toString(), newest.indexOf("最新的回复") < newest.indexOf("很多人赞的回复"));
        assertTrue(newest.toString(), newest.stream().anyMatch(t -> t.contains("楼中楼的回复")));

        RecyclerView sorts = activity.findViewById(R.id.category_list_recycler_view_right);
        sorts.getChildAt(0).findViewById(R.id.c_child_text_view).performClick();
        waitUntil(() -> replies(activity).indexOf("很多人赞的回复") >= 0
                && replies(activity).indexOf("很多人赞的回复") < replies(activity).indexOf("最新的回复"));
        List<String> hot = replies(activity);
        assertTrue(hot.toString(), hot.indexOf("很多人赞的回复") >= 0 && hot.indexOf("很多人赞的回复") < hot.indexOf("最新的回复"));

        View floor = find(activity.findViewById(R.id.single_tab_view_pager), TankCommentThreeFloorView.class);
        floor.performClick();
        waitUntil(() -> dialogTexts(activity).contains("楼中楼的回复"));
        assertTrue(dialogTexts(activity).toString(), dialogTexts(activity).contains("楼中楼的回复"));
    }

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
        View page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentSubFragment && f.getView() != null
                    && f.requireArguments().getInt("com_sub_index") == activity.viewPager.getCurrentItem()) page = f.getView();
        }
        if (page != null) collect(page, out);
        return out;
    }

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

    private static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
    }
}
