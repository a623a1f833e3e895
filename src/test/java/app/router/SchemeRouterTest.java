package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import app.prefs.AppSettings;

import java.util.concurrent.TimeUnit;

import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wg.wows.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 8: the app's inner links wows://client/PATH, followed from the main screen, open the screen
 * each path names with the link's values, or switch the main screen's tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {

    private MainActivity main;

    /**
     * Idles after routing so starts posted to the main looper happen, then takes the next intent
     * the application started, or null if there is none.
     */
    private Intent follow(String link) {
        AppRouter.handleSchemeUri(main, link);
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    private String screen(String link) {
        // Strips the package from the class name, so "x.y.MarketListActivity" becomes
        // "MarketListActivity".
        return follow(link).getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void eachPathOpensItsScreen() {
        StubServer.start();
        AppSettings.setPrivacyAgree(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the clock 2 seconds lets the splash open whether or not the config arrived in
        // time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the splash opens with the config, or without it after its wait
        // The empty loop drains every intent already started, so the queue is empty before the
        // first link.
        while (Shadows.shadowOf(main.getApplication()).getNextStartedActivity() != null) { } // the splash

        // type=4 is passed on as the search_type "ship", while type=1 opens a different screen.
        assertEquals("ship", follow("wows://client/search?type=4").getStringExtra("search_type"));
        assertEquals("CommunitySearchActivity", screen("wows://client/search?type=1"));
        assertEquals("10001", follow("wows://client/person?accountId=10001").getStringExtra("uid"));
        // The url value arrives percent-decoded in the extra.
        assertEquals("http://127.0.0.1/h5/a", follow("wows://client/webview?url=http%3A%2F%2F127.0.0.1%2Fh5%2Fa&isFullScreen=1")
                .getStringExtra("url"));
        assertEquals("SimpleBaseWebView", screen("wows://client/webview?url=http%3A%2F%2F127.0.0.1%2Fh5%2Fa"));
        assertEquals("MarketListActivity", screen("wows://client/market?jumpType=list"));
        assertEquals("5", follow("wows://client/market?jumpType=detail&goodsId=5").getStringExtra("goods_id"));
        assertEquals("4181", follow("wows://client/tankDetail?tankid=4181&accountId=10001").getStringExtra("tanId"));
        assertEquals("2", follow("wows://client/complain?referer=forum&threadId=1&postId=2&type=1").getStringExtra("postId"));
        assertEquals("3", follow("wows://client/complain?referer=ship&tankId=4181&commentId=3").getStringExtra("comment_id"));
        assertEquals("3", follow("wows://client/wiki_single_comments?wikiSingleCommentsIdKey=3").getStringExtra("comment_id"));
        // Opening messages needs a signed-in user, so a signed-out user gets the sign-in page.
        assertEquals("AddAccountActivity", screen("wows://client/message")); // signed out: sign-in first
        assertNull(follow("wows://client/my_carport_list"));

        // A tab link starts nothing and sets the main screen's tab index to the link's tab value.
        assertNull(follow("wows://client/mainactivity?tab=1"));
        assertEquals(1, main.getCurrentTabIndex());
    }
}
