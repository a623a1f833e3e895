/*
 * Tests MainActivity's second tab while the server's config reports the community as offline.
 * Before each test the current sysconfig reply is fetched once from StubServer, and the route is
 * overridden with sns_offline set to 1. After each test the reply, the news routes and Jzvd's
 * Wi-Fi flag are restored; if a main screen was built, the config is fetched again so SysConfigMgr
 * sees the community on. openNewsTab waits for the offline config before tapping the tab. The
 * tests cover opening an article, a banner answered twice, listener removal on the tab pager, an
 * empty next page, stopping a video on scroll and refreshing an empty category.
 */
package com.qihoo.wargame.uimodule.main.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.prefs.AppSettings;

import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.main.DiscoverFeedTest;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.view.AutoGalleryBannerView;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import cn.jzvd.Jzvd;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Job 37: with the community switched off by the server's config, the second bottom tab shows the
 * news: the server's categories (stubs/data/news/titles.json) as tabs, the home page's articles,
 * and an article opens as a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    private static StubServer server;

    /**
     * The unmodified sysconfig text, kept so switchCommunityOn can restore it.
     */
    private String config;
    /**
     * Set by openNewsTab; stays null when a test never built the main screen, which the clean-up
     * checks before refetching the config.
     */
    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Before
    public void switchCommunityOff() throws Exception {
        // Fetched over HTTP from the server's own base URL, so the override starts from whatever
        // the route currently returns.
        config = new String(new URL(server.baseUrl() + "app/sysconfig").openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        // The replace needs the exact text with one space after the colon; if the reply is
        // formatted differently, nothing changes and the community stays on.
        String offline = config.replace("\"sns_offline\": 0", "\"sns_offline\": 1");
        server.on("app/sysconfig", r -> offline);
    }

    @After
    public void switchCommunityOn() {
        String online = config;
        // Drops the overrides that single tests install on these two routes.
        server.off("news/home");
        server.off("news/parent/list");
        // Reset because the video test sets this static flag.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = false;
        server.on("app/sysconfig", r -> online);
        if (main != null) {
            // Refetching with the restored reply turns the community back on in SysConfigMgr,
            // which is shared across tests.
            SysConfigMgr.ins().startGetSystemConfig(main);
        }
    }

    /** Opens the main screen and, once the config has switched the community off, its news tab. */
    private View openNewsTab() throws InterruptedException {
        AppSettings.setPrivacyAgree(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View root = main.getWindow().getDecorView();
        // Waits up to 250 x 20 ms = 5 s for SysConfigMgr to report the community off; if it never
        // does, the click still happens and the text wait below fails.
        for (int i = 0; i < 250 && !SysConfigMgr.ins().getCommunityOffStatus(); i++) {
            Thread.sleep(20);
        }
        main.findViewById(R.id.tab_second).performClick();
        // A category title from the server's list must appear before the tab counts as loaded.
        assertTrue(DiscoverFeedTest.waitForText(root, "攻略"));
        return root;
    }

    @Test
    public void newsTabListsTheServersCategoriesAndOpensAnArticle() throws Exception {
        View root = openNewsTab();
        View row = DiscoverFeedTest.waitForView(root, "冬季赛程公布");
        assertNotNull(row);
        // Climbs from the matched view up to the RecyclerView's direct child, the row itself.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // Drains every activity started so far, so the read after the click returns only the
        // article.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // the splash the main screen starts
        }
        // the row takes clicks once a second: Robolectric's clock starts near 0
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        row.performClick();

        Intent article = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleBaseWebView.class.getName(), article.getComponent().getClassName());
        // The url extra must be the server's base URL plus the article page path with id 102.
        assertEquals(server.baseUrl() + "h5/news/article?id=102", article.getStringExtra("url"));
    }

    @Test
    public void bannerLoadedTwiceShowsEachPictureOnce() throws Exception {
        // The latch holds every news/home answer until both requests have arrived, so the second
        // load starts while the first is still pending.
        CountDownLatch answer = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        server.on("news/home", r -> {
            asked.incrementAndGet();
            // await gives up after five seconds even if the latch never opens, so a stuck test
            // still answers.
            answer.await(5, TimeUnit.SECONDS);
            return "{\"errno\": 0, \"data\": {\"count\": 0, \"list\": [], \"banner\": [{\"logo\": \"a.png\"}, {\"logo\": \"b.png\"}]}}";
        });
        openNewsTab();
        Fragment page = firstNewsPage(main.getSupportFragmentManager());
        ViewPager pager = page.getParentFragment().getView().findViewById(R.id.view_pager);
        // the first page's banner is still loading when its tab is selected again
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        // Waits up to five seconds for the second request; countDown then releases both held
        // answers at once.
        for (int i = 0; i < 250 && asked.get() < 2; i++) {
            Thread.sleep(20);
        }
        answer.countDown();
        AutoGalleryBannerView banner = page.getView().findViewById(R.id.banner);
        for (int i = 0; i < 250 && banner.dataList.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The extra half second and idle let a late second answer land, so a duplicate would show
        // as four items instead of two.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(2, banner.dataList.size());
    }

    @Test
    public void closedNewsPagesLeaveNoListenerOnTheTabPager() throws Exception {
        openNewsTab();
        Fragment page = firstNewsPage(main.getSupportFragmentManager());
        ViewPager pager = page.getParentFragment().getView().findViewById(R.id.view_pager);
        // ViewPager keeps its listeners in a private field, read by reflection so they can be
        // counted.
        Field field = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(pager);
        int before = listeners.size();
        // the first page and its one category page go
        page.getParentFragmentManager().beginTransaction().remove(page).commitNow();
        // Removing the page must remove exactly two listeners: the page's own and its one category
        // page's.
        assertEquals(before - 2, listeners.size());
    }

    @Test
    public void emptyNextPageKeepsTheListAndEndsTheLoad() throws Exception {
        // Raising count to 3 while the first page still holds two items makes the list ask for
        // more; any start other than 0 gets an empty list.
        String first = server.data("news/parent/list").replace("\"count\": 2", "\"count\": 3");
        server.on("news/parent/list", r -> "0".equals(r.param("start")) ? first
                : "{\"errno\": 0, \"data\": {\"count\": 3, \"list\": []}}");
        openNewsTab();
        View list = firstList();
        assertTrue(DiscoverFeedTest.waitForText(list, "冬季赛程公布"));
        PullToRefreshView refresh = list.findViewById(R.id.swipe_refresh2);
        // the next page comes back empty although the count promised one more item
        refresh.autoLoadMore();
        // waitForText returns false when the text never appears: the empty view must not replace
        // the loaded rows.
        assertFalse(DiscoverFeedTest.waitForText(list, "暂无数据"));
        // The load-more must end, leaving the refresh layout idle rather than stuck in a loading
        // state.
        assertEquals(RefreshState.None, refresh.getState());
    }

    @Test
    public void videoStopsWhenItsRowLeavesTheScreen() throws Exception {
        // One video row (type 2) followed by ten plain rows, so scrolling to position 10 pushes
        // the video off screen.
        StringBuilder rows = new StringBuilder("{\"type\": 2, \"title\": \"v\", \"appvideourl\": \"" + server.baseUrl() + "v.mp4\"}");
        for (int i = 0; i < 10; i++) {
            rows.append(", {\"type\": 0, \"title\": \"row ").append(i).append("\"}");
        }
        server.on("news/parent/list", r -> "{\"errno\": 0, \"data\": {\"count\": 11, \"list\": [" + rows + "]}}");
        openNewsTab();
        View list = firstList();
        assertTrue(DiscoverFeedTest.waitForText(list, "row 0"));
        Jzvd video = list.findViewById(R.id.video_view2);
        // Marking the Wi-Fi tip as already shown skips its dialog, so the start click plays at
        // once.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
        video.startButton.performClick();
        // CURRENT_JZVD points at the playing player; it must be cleared once that row scrolls out.
        assertEquals(video, Jzvd.CURRENT_JZVD);
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // the playing video's row leaves the screen
        recycler.scrollToPosition(10);
        ShadowLooper.idleMainLooper();
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void refreshWithNewsHidesTheEmptyView() throws Exception {
        String full = server.data("news/parent/list");
        AtomicInteger asked = new AtomicInteger();
        // The first request gets an empty list and every later one the full data, so the refresh
        // is what brings news.
        server.on("news/parent/list", r -> asked.incrementAndGet() == 1
                ? "{\"errno\": 0, \"data\": {\"count\": 0, \"list\": []}}" : full);
        openNewsTab();
        View list = firstList();
        assertTrue(DiscoverFeedTest.waitForText(list, "暂无数据"));
        // the empty category is pulled down to refresh and now has news
        ((PullToRefreshView) firstNewsPage(main.getSupportFragmentManager()).getView().findViewById(R.id.swipe_refresh)).autoRefresh();
        assertTrue(DiscoverFeedTest.waitForText(list, "冬季赛程公布"));
        // The empty view must be gone from the list's view tree, not only hidden.
        assertNull(list.findViewById(R.id.empty_text));
    }

    /** The list of the first news page's first category. */
    private View firstList() {
        // Returns the view of the first child fragment of the news page found by firstNewsPage.
        return firstNewsPage(main.getSupportFragmentManager()).getChildFragmentManager().getFragments().get(0).getView();
    }

    /**
     * Searches depth-first through each fragment and its child fragments for the NewsChildFragment
     * whose index argument is 0; returns null if none is found.
     */
    private static Fragment firstNewsPage(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            // getArguments is read for every NewsChildFragment found, so each one must have been
            // given arguments.
            if (f instanceof NewsChildFragment && f.getArguments().getInt("index") == 0) {
                return f;
            }
            Fragment found = firstNewsPage(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
