/*
 * Checks that the Discover tab's competition sub-tab loads the server's competition web page. With
 * privacy agreed, the main screen is built and polled until the "赛事" tab label shows. The scheme
 * URI with child_tab=2 is then routed, and the test checks the view pager's current item and the
 * last URL loaded by the competition fragment's WebView.
 */
package com.qihoo.wargame.uimodule.main.discover.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.prefs.AppSettings;
import app.router.AppRouter;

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

import java.util.concurrent.TimeUnit;

/**
 * Job 34: the server's "赛事" sub-tab of the Discover tab (jump_data 7) is the competition page,
 * the stand-in server's web page h5/competition, opened by wows://client/mainactivity?tab=0&child_tab=2.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverCompetitionTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void competitionSubTabLoadsTheCompetitionPage() throws Exception {
        // The flag is set before the main screen is built.
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertTrue(DiscoverFeedTest.waitForText(main.getWindow().getDecorView(), "赛事"));

        AppRouter.handleSchemeUri(main, "wows://client/mainactivity?tab=0&child_tab=2");
        // Lets the main looper run work due within one second, so the tab switch set off by the
        // router takes effect.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_first_view_pager)).getCurrentItem());

        // The fragment is looked up among firstFragment's children; orElse(null) makes a missing
        // fragment fail at the assertNotNull below instead of throwing here.
        Fragment page = main.firstFragment.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CompetitionMainTabFragment).findFirst().orElse(null);
        assertNotNull(page);
        WebView web = page.getView().findViewById(R.id.web_view);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // Only the prefix is checked, with the full URL as the failure message, so any query
        // appended after h5/competition is accepted.
        assertTrue(url, url.startsWith(server.baseUrl() + "h5/competition"));
    }
}
