package com.qihoo.wargame.uimodule.main.discover.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.prefs.AppSettings;
import app.router.AppRouter;

import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.qihoo.wargame.uimodule.main.DiscoverFeedTest;
import com.qihoo.wargame.uimodule.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 33: the link wows://client/mainactivity?tab=0&child_tab=1 turns the Discover tab to its
 * second sub-tab, the rankings; they come from the stand-in server (stubs/data/discover/ranking.json),
 * and a ranking card opens its web page.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverRankingTest {

    @BeforeClass
    public static void startServer() {
        com.qihoo.wg.wows.stub.StubServer.start();
    }

    @Test
    public void rankingTabShowsTheServersRankingsAndOpensOne() throws Exception {
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View root = main.getWindow().getDecorView();
        assertTrue(DiscoverFeedTest.waitForText(root, "排行"));

        AppRouter.handleSchemeUri(main, "wows://client/mainactivity?tab=0&child_tab=1");
        TextView card = DiscoverFeedTest.waitForView(root, "胜率排行");
        assertNotNull(card);
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // the splash the main screen starts
        }
        // the card takes clicks once a second: Robolectric's clock starts near 0
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((View) card.getParent()).performClick();

        Intent web = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleBaseWebView.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/h5/rank/win"));
    }
}
