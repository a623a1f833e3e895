package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qihoo.wargame.usercenter.db.UserDBInf;
import com.qihoo.wg.wows.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SessionUpkeepTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void startUp() {
        app.login2.LoginManager.init(RuntimeEnvironment.getApplication());
    }

    private static LoginData signedIn() {
        LoginData data = new LoginData();
        data.accountId = "10001";
        data.accountName = "captain";
        data.displayName = "Captain";
        data.accessToken = "captain";
        data.qToken = "q-token";
        data.tToken = "t-token";
        data.cookie = "Q=q-token;T=t-token;";
        return data;
    }

    @Test
    public void aStoredLoginComesBackAfterARestartAndCode2000LogsItOut() {
        LoginManager.getInstance().setSdkLoginData(null, signedIn(), true);
        ShadowLooper.idleMainLooper();

        // A restart builds the session again from the user table and the native cookie store.
        LoginManager.getInstance().session = new UserSession();
        assertTrue(app.login2.LoginManager.isLoggedIn());
        assertEquals("q-token", app.login2.LoginManager.getRefreshToken());
        assertEquals("t-token", app.login2.LoginManager.getScope());

        assertFalse(app.login2.LoginManager.handleErrorCode(1001));
        assertTrue(app.login2.LoginManager.isLoggedIn());

        assertTrue(app.login2.LoginManager.handleErrorCode(2000));
        assertFalse(app.login2.LoginManager.isLoggedIn());
        assertNull(UserDBInf.querySdkUser());
    }
}
