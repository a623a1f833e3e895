/*
 * Drives MainActivity's Discover tab against the StubServer and finds text by walking the view
 * tree. waitForView polls the main looper for a visible TextView with exactly the given text.
 * feedView scrolls a RecyclerView one adapter position at a time, so rows off screen are bound
 * before it searches. Two tests override a StubServer route with on and restore it with off in a
 * finally block, so later tests get the served data again. The last two tests build the banner
 * view and DiscoverAdapter directly in a bare AppCompatActivity.
 */
package com.qihoo.wargame.uimodule.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppSettings;
import app.ui.BroadcastHelper;

import com.qihoo.wargame.bean.discover.DiscoverData;
import com.qihoo.wargame.uimodule.main.discover.DiscoverAdapter;
import com.qihoo.wargame.uimodule.main.discover.recommend_view.adapter.RecommendHeadBannerView;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 31 and 32: the Discover tab takes its sub-tabs from the server, and its first tab shows
 * every kind of the recommendation feed the stand-in server serves (stubs/data/discover/recommend.json
 * and news.json): banner, hot-ship cards, hot topics, player comments, hot activity, market
 * product and the news page loaded after the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFeedTest {

    @BeforeClass
    public static void startServer() {
        com.qihoo.wg.wows.stub.StubServer.start();
    }

    @Test
    public void discoverTabShowsTheServersSubTabsAndFeed() throws Exception {
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View root = main.getWindow().getDecorView();

        // Two sub-tab titles from the server and one feed text; waiting for all three means the
        // network answers have been applied before the feed is searched.
        assertTrue(waitForText(root, "排行"));
        assertTrue(waitForText(root, "赛事"));
        assertTrue(waitForText(root, "蒙大拿"));
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        // These texts cover the feed's row kinds, including the news page loaded after the feed;
        // each is passed as the assertion message, so a failure names the text not found.
        for (String text : new String[]{"新版本更新说明", "蒙大拿", "热门话题", "#驱逐舰怎么玩#", "这条船的主炮很稳",
                "冬季联赛报名开启", "新手补给礼包", "冬季赛程公布"}) {
            assertTrue(text, feedShows(feed, text));
        }
    }

    @Test
    public void signingOutReloadsTheRecommendFeed() throws Exception {
        StubServer server = StubServer.start();
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View root = main.getWindow().getDecorView();
        assertTrue(waitForText(root, "蒙大拿"));
        // Reads the served recommend body and serves it with one topic changed, so a reload can be
        // told from the first load by that text.
        String recommend = server.data("discover/recommend");
        server.on("discover/recommend", r -> recommend.replace("#驱逐舰怎么玩#", "#巡洋舰怎么玩#"));
        try {
            BroadcastHelper.broadcast("ACTION_LOGINOUT", new Bundle());
            RecyclerView feed = main.findViewById(R.id.recycler_view);
            // Up to 100 passes with a 20 ms sleep each; feedShows itself scrolls and idles the
            // looper on every pass.
            for (int i = 0; i < 100 && !feedShows(feed, "#巡洋舰怎么玩#"); i++) {
                Thread.sleep(20);
            }
            assertTrue(feedShows(feed, "#巡洋舰怎么玩#"));
        } finally {
            server.off("discover/recommend");
        }
    }

    @Test
    public void failingNewsPageHidesTheLoadingAndKeepsTheFeed() throws Exception {
        StubServer server = StubServer.start();
        // Counts news requests; every one reaches the throwing handler and so fails.
        AtomicInteger asked = new AtomicInteger();
        server.on("discover/news", r -> {
            asked.incrementAndGet();
            throw new IOException("news down");
        });
        try {
            AppSettings.setPrivacyAgree(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            assertTrue(waitForText(main.getWindow().getDecorView(), "蒙大拿"));
            SmartRefreshLayout refresh = main.findViewById(R.id.discover_swipe_refresh);
            // Walks up, starting at the refresh layout itself, to the first view whose subtree
            // holds base_place_view, and takes that as the page whose loading layer is checked.
            View page = refresh;
            while (page.findViewById(R.id.base_place_view) == null) {
                page = (View) page.getParent();
            }
            assertNull(page.findViewById(R.id.loading_linear));
            // a pulled-up next page fails too, while no news page has loaded yet
            refresh.autoLoadMore();
            // Runs for at most 250 rounds, and ends early once a second news request has been made
            // and the refresh layout has left the Loading state.
            for (int i = 0; i < 250 && (asked.get() < 2 || refresh.getState() == RefreshState.Loading); i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // Exactly two requests: the news page after the feed and the pulled-up load; any retry
            // would break this count.
            assertEquals(2, asked.get());
            assertTrue(feedShows(main.findViewById(R.id.recycler_view), "蒙大拿"));
        } finally {
            server.off("discover/news");
        }
    }

    /**
     * Binds a DiscoverData with no fields set; the test passes as long as binding and running the
     * posted work throw nothing.
     */
    @Test
    public void bannerWithNoPicturesStillShows() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecommendHeadBannerView banner = new RecommendHeadBannerView(page, page);
        banner.setData(page, new DiscoverData());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rowScrolledBackToShowsItsOwnContent() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        RecyclerView feed = new RecyclerView(page);
        feed.setLayoutManager(new LinearLayoutManager(page));
        page.setContentView(feed);
        DiscoverAdapter adapter = new DiscoverAdapter(page, page);
        feed.setAdapter(adapter);
        ArrayList<DiscoverData> rows = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            DiscoverData row = new DiscoverData();
            row.data_type = "news";
            row.data_title = "row " + i;
            rows.add(row);
        }
        adapter.setItems(rows);
        ShadowLooper.idleMainLooper();
        feed.scrollToPosition(39);
        ShadowLooper.idleMainLooper();
        feed.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        View first = feed.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("row 0", ((TextView) first.findViewById(R.id.news_title2)).getText().toString());
    }

    /** Scrolls the feed row by row until a visible view shows text. */
    private static boolean feedShows(RecyclerView feed, String text) {
        return feedView(feed, text) != null;
    }

    /** Scrolls the feed row by row until a visible view shows text; returns that view. */
    public static TextView feedView(RecyclerView feed, String text) {
        // Visits every position in order and returns the first visible match. Each step idles the
        // looper so the scroll is laid out first. Only the rows attached at that step are
        // searched.
        for (int p = 0; p < feed.getAdapter().getItemCount(); p++) {
            feed.scrollToPosition(p);
            ShadowLooper.idleMainLooper();
            TextView found = find(feed, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until a visible view shows text, for at most five seconds. */
    public static boolean waitForText(View root, String text) throws InterruptedException {
        return waitForView(root, text) != null;
    }

    /** Runs the main looper until a visible view shows text, for at most five seconds; returns that view. */
    public static TextView waitForView(View root, String text) throws InterruptedException {
        // Each round advances the main looper clock by 20 ms and also sleeps 20 ms of real time,
        // so answers from other threads can be posted before the next search.
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            TextView found = find(root, text);
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Depth-first search that skips any view not VISIBLE together with its whole subtree, and
     * matches a TextView whose characters equal text, so styled text matches too.
     */
    private static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
