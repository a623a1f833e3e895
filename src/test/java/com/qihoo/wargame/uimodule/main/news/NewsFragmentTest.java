package com.qihoo.wargame.uimodule.main.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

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

    private String config;
    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Before
    public void switchCommunityOff() throws Exception {
        config = new String(new URL(server.baseUrl() + "app/sysconfig").openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        String offline = config.replace("\"sns_offline\": 0", "\"sns_offline\": 1");
        server.on("app/sysconfig", r -> offline);
    }

    @After
    public void switchCommunityOn() {
        String online = config;
        server.off("news/home");
        server.on("app/sysconfig", r -> online);
        if (main != null) {
            SysConfigMgr.ins().startGetSystemConfig(main);
        }
    }

    /** Opens the main screen and, once the config has switched the community off, its news tab. */
    private View openNewsTab() throws InterruptedException {
        AppSettings.setPrivacyAgree(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 250 && !SysConfigMgr.ins().getCommunityOffStatus(); i++) {
            Thread.sleep(20);
        }
        main.findViewById(R.id.tab_second).performClick();
        assertTrue(DiscoverFeedTest.waitForText(root, "攻略"));
        return root;
    }

    @Test
    public void newsTabListsTheServersCategoriesAndOpensAnArticle() throws Exception {
        View root = openNewsTab();
        View row = DiscoverFeedTest.waitForView(root, "冬季赛程公布");
        assertNotNull(row);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // the splash the main screen starts
        }
        // the row takes clicks once a second: Robolectric's clock starts near 0
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        row.performClick();

        Intent article = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleBaseWebView.class.getName(), article.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/news/article?id=102", article.getStringExtra("url"));
    }

    @Test
    public void bannerLoadedTwiceShowsEachPictureOnce() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        server.on("news/home", r -> {
            asked.incrementAndGet();
            answer.await(5, TimeUnit.SECONDS);
            return "{\"errno\": 0, \"data\": {\"count\": 0, \"list\": [], \"banner\": [{\"logo\": \"a.png\"}, {\"logo\": \"b.png\"}]}}";
        });
        openNewsTab();
        Fragment page = firstNewsPage(main.getSupportFragmentManager());
        ViewPager pager = page.getParentFragment().getView().findViewById(R.id.view_pager);
        // the first page's banner is still loading when its tab is selected again
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        for (int i = 0; i < 250 && asked.get() < 2; i++) {
            Thread.sleep(20);
        }
        answer.countDown();
        AutoGalleryBannerView banner = page.getView().findViewById(R.id.banner);
        for (int i = 0; i < 250 && banner.dataList.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(2, banner.dataList.size());
    }

    @Test
    public void closedNewsPagesLeaveNoListenerOnTheTabPager() throws Exception {
        openNewsTab();
        Fragment page = firstNewsPage(main.getSupportFragmentManager());
        ViewPager pager = page.getParentFragment().getView().findViewById(R.id.view_pager);
        Field field = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(pager);
        int before = listeners.size();
        // the first page and its one category page go
        page.getParentFragmentManager().beginTransaction().remove(page).commitNow();
        assertEquals(before - 2, listeners.size());
    }

    private static Fragment firstNewsPage(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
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
