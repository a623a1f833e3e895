package com.qihoo.wargame.uimodule.main.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppSettings;

import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.main.DiscoverFeedTest;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Job 37: with the community switched off by the server's config, the second bottom tab shows the
 * news: the server's categories (stubs/data/news/titles.json) as tabs, the home page's articles,
 * and an article opens as a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void newsTabListsTheServersCategoriesAndOpensAnArticle() throws Exception {
        String config = new String(new URL(server.baseUrl() + "app/sysconfig").openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        server.on("app/sysconfig", r -> config.replace("\"sns_offline\": 0", "\"sns_offline\": 1"));
        MainActivity main = null;
        try {
            AppSettings.setPrivacyAgree(true);
            main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            View root = main.getWindow().getDecorView();
            for (int i = 0; i < 250 && !SysConfigMgr.ins().getCommunityOffStatus(); i++) {
                Thread.sleep(20);
            }
            main.findViewById(R.id.tab_second).performClick();

            assertTrue(DiscoverFeedTest.waitForText(root, "攻略"));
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
        } finally {
            server.on("app/sysconfig", r -> config);
            if (main != null) {
                SysConfigMgr.ins().startGetSystemConfig(main);
            }
        }
    }
}
