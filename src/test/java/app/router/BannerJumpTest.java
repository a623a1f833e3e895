/*
 * Tests AppRouter.handleBannerJump, where each type string either starts one activity or starts
 * nothing. For "opencloudgame", a signed-out user is first sent to sign-in; a signed-in user gets
 * a new "cloudgame" record on the stub server and a browser view of the game. Started intents are
 * read from the application's shadow in the order they were started, so each jump's intent must be
 * taken before the next jump.
 */
package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.session.LoginData;
import app.session.LoginManager;
import app.session.UserSession;

import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.qihoo.wargame.uimodule.main.wiki.ship.detail.ShipWikiDetailActivity;
import com.qihoo.wargame.uimodule.search.SearchActivity;
import com.qihoo.wg.wows.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 9: a server-driven jump (banner, push, splash, web page) opens the screen its type names;
 * job 82: the cloud-game jump asks the server for a token and opens the game's address in a
 * browser, once the user is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerJumpTest {

    /**
     * As a field initializer, the server start runs for each test instance before the test body.
     */
    private final StubServer server = StubServer.start();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh activity for every jump and returns the intent that jump started, or null
     * when the type starts nothing.
     */
    private Intent jump(String type, String value) {
        AppRouter.handleBannerJump(Robolectric.setupActivity(Activity.class), type, value);
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachJumpTypeOpensItsScreen() {
        Intent article = jump("cmsdetail", "http://127.0.0.1/h5/news/article?id=7");
        assertEquals(SimpleBaseWebView.class.getName(), article.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/news/article?id=7", article.getStringExtra("url"));
        // Article jumps open the web view with sharing enabled.
        assertTrue(article.getBooleanExtra("hasShare", false));

        assertEquals("4181", jump("shipinsidelink", "4181").getStringExtra("tank_id"));
        assertEquals(ShipWikiDetailActivity.class.getName(), jump("insidelink", "4181").getComponent().getClassName());
        assertEquals(SearchActivity.class.getName(), jump("openclient", "wows://client/search?type=4").getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/out", jump("OpenBrowser", "http://127.0.0.1/h5/out").getDataString());
        // "weeklylink" and unknown types start no activity, so jump returns null.
        assertNull(jump("weeklylink", "http://127.0.0.1/h5/weekly"));
        assertNull(jump("nosuchtype", "x"));
    }

    @Test
    public void cloudGameAsksTheServerForATokenAndOpensTheGameInABrowser() throws Exception {
        Activity page = Robolectric.setupActivity(Activity.class);
        AppRouter.handleBannerJump(page, "opencloudgame", "http://127.0.0.1/games/fleet");
        // Idling lets the sign-in check finish, and for a signed-out user it starts the account
        // page.
        ShadowLooper.idleMainLooper();
        assertEquals("com.qihoo360.accounts.ui.a.AddAccountActivity", // signed out: the sign-in page
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        LoginData signedIn = new LoginData();
        signedIn.accountId = "10001";
        signedIn.accountName = "captain";
        signedIn.accessToken = "captain";
        signedIn.qToken = "q-token";
        signedIn.tToken = "t-token";
        signedIn.cookie = "Q=q-token;T=t-token;";
        LoginManager.getInstance().setSdkLoginData(null, signedIn, true);
        ShadowLooper.idleMainLooper();
        // A new UserSession forces the state to be rebuilt from the stored user, so the jump runs
        // against a restored login rather than the one just set.
        LoginManager.getInstance().session = new UserSession(); // as after a restart, from the stored user
        // Counting first lets the test show that the jump adds exactly one "cloudgame" record.
        int before = server.store().list("cloudgame").size();

        AppRouter.handleBannerJump(page, "opencloudgame", "http://127.0.0.1/games/fleet");
        Intent browser = null;
        // Polls up to 50 times at 100 ms each, about 5 seconds, because the token request finishes
        // off the main thread and idling delivers its result.
        for (int i = 0; i < 50 && browser == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            browser = Shadows.shadowOf(app).getNextStartedActivity();
        }

        assertEquals(before + 1, server.store().list("cloudgame").size());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser opens the server base plus "h5/cloudgame?game=" with the game address
        // appended unencoded.
        assertEquals(server.baseUrl() + "h5/cloudgame?game=" + "http://127.0.0.1/games/fleet", browser.getDataString());
    }
}
