/*
 * Loads the server's system config before each test, then opens the search screen for a type
 * through AppRouter.openSearchPage. The first test taps a clan hot tag named in the config: the
 * query fills in, and the clan result opens the web view at the clan's page under the server's
 * base address. The second test shows that two typed characters find no player while three do.
 * clickable climbs from a found text to the view that holds the click listener.
 */
package com.qihoo.wargame.uimodule.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.router.AppRouter;

import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.main.DiscoverFeedTest;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 74's rules: the hot tags the server's config names for a search type search when tapped, a
 * clan result opens the clan's web page, and the player search waits for three characters.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Runs before each test, so each search screen reads its hot tags from a freshly loaded
     * config; a throwaway activity gives the loader the activity it takes.
     */
    @Before
    public void loadTheServersConfig() {
        // what the start-up does before any search opens
        SysConfigMgr.ins().startGetSystemConfig(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * Takes the intent the router just started and shows the activity, so the tag views lay out
     * and can be found.
     */
    private static SearchActivity open(String type) {
        AppRouter.openSearchPage(RuntimeEnvironment.getApplication(), type);
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, opened).setup().visible().get();
    }

    @Test
    public void hotClanTagSearchesAndTheClanOpensItsPage() throws Exception {
        SearchActivity search = open("legion");
        View root = search.getWindow().getDecorView();
        View tag = DiscoverFeedTest.waitForView(root, "北海舰队");
        assertNotNull(tag);
        // clicks are taken once a second: Robolectric's clock starts near 0
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        clickable(tag).performClick();

        assertTrue(DiscoverFeedTest.waitForText(search.searchingPage.getView(), "北海舰队"));
        // The clock moves on again before the second click, for the same once-a-second limit.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        clickable(DiscoverFeedTest.waitForView(search.searchingPage.getView(), "北海舰队")).performClick();
        // The clan result starts the web view activity straight from the search screen.
        Intent clan = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(SimpleBaseWebView.class.getName(), clan.getComponent().getClassName());
        // The url extra is the server's base url plus h5/clan?id=5001, so the clan id comes from
        // the result row.
        assertEquals(server.baseUrl() + "h5/clan?id=5001", clan.getStringExtra("url"));
    }

    @Test
    public void playerSearchWaitsForThreeCharacters() throws Exception {
        SearchActivity search = open("user");
        EditText input = search.findViewById(R.id.search_t_text);
        input.setText("舰长");
        // A second passes, so any delayed search can run, before the check that nothing matches
        // yet.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A false from waitForText means the name never showed within its wait.
        assertFalse(DiscoverFeedTest.waitForText(search.searchingPage.getView(), "舰长小王"));

        input.setText("舰长小");
        assertTrue(DiscoverFeedTest.waitForText(search.searchingPage.getView(), "舰长小王"));
    }

    /** The view itself or the nearest parent that takes clicks. */
    private static View clickable(View v) {
        // Starts with the view itself and climbs through its parents until one has a click
        // listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }
}
