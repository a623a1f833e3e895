/*
 * Seeds the StubServer store with comments and scores, opens ShipAllCommentsActivity through the
 * intent AppRouter starts, then polls the view pager's texts until both the comment list and the
 * rating header are filled. The comments of another ship are seeded too, to show that the list
 * filters by ship id. The 1600dp-high screen gives the pager room to lay out all the seeded rows,
 * since a RecyclerView creates views only for rows on screen.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.router.AppRouter;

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
 * Job 53: a ship's comments page shows the rating header from the stored scores and the hot tab
 * lists the ship's comments, the most liked first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ShipAllCommentsActivityTest {

    /**
     * Shared by the class; comment and score write their seed rows to its store.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void showsTheRatingHeaderAndTheHotCommentsMostLikedFirst() {
        // Two comments for ship 3101, with 1 and 5 likes, so the hot tab must put the 5-like
        // comment first.
        comment("3101", "稳定输出", "1");
        comment("3101", "装甲很厚", "5");
        // Belongs to another ship and must not show, although it has the most likes.
        comment("3102", "别的船", "9");
        // Two scores of 5 and 3 give the mean (5 + 3) / 2 = 4.0 and the rater count of 2 checked
        // below; the 50% rate means one of the two counts as good.
        score("3101", "5");
        score("3101", "3");

        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openShipAllComments(app, "3101", "大和", 0);
        // The router starts the screen on the application context; its intent is taken from the
        // shadow so the activity gets the router's extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ShipAllCommentsActivity activity = Robolectric.buildActivity(ShipAllCommentsActivity.class, intent).setup().visible().get();

        List<String> texts = new ArrayList<>();
        // Each pass clears and refills texts, so the order checks below see the last layout.
        waitUntil(() -> {
            texts.clear();
            collect(activity.findViewById(R.id.view_pager), texts);
            return texts.contains("稳定输出") && !text(activity, R.id.recommend_score).isEmpty(); // the list and the rating answer apart
        });
        // indexOf >= 0 first makes sure the comment shows, then that it comes before the 1-like
        // one.
        assertTrue(texts.toString(), texts.indexOf("装甲很厚") >= 0 && texts.indexOf("装甲很厚") < texts.indexOf("稳定输出"));
        assertTrue(texts.toString(), !texts.contains("别的船"));
        // Only the two comments of ship 3101 are counted.
        assertEquals("全部点评 2", text(activity, R.id.all_comment2));
        assertEquals("4.0", text(activity, R.id.recommend_score));
        assertEquals("2人评分 好评率50%", text(activity, R.id.comment_score_avg));
    }

    private static void comment(String shipId, String content, String likes) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("ref_id", shipId);
        c.put("content", content);
        c.put("nick_name", "玩家");
        c.put("agree_count", likes);
        c.put("parent_id", "0");
        c.put("master_id", "0");
        Map<String, Object> stored = server.store().add("comment", c);
        // Copies the id the store assigned into _id as a string.
        stored.put("_id", String.valueOf(stored.get("id")));
    }

    private static void score(String shipId, String score) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("shipId", shipId);
        s.put("score", score);
        s.put("userid", "");
        server.store().add("score", s);
    }

    private static String text(ShipAllCommentsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first over every TextView, hidden ones included, in layout order.
     */
    static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Waits up to 8 s of wall time, draining the main looper and sleeping 20 ms per pass so
     * background answers can arrive. It returns quietly on timeout, and the caller's assertions
     * then fail and print the texts.
     */
    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
    }
}
