/*
 * Covers how a session is kept and ended. A login stored through setSdkLoginData comes back in a
 * fresh UserSession; error code 2000 logs the user out and clears the stored SDK user, while 1001
 * leaves the login in place. The cookie is stored sealed in the native store, so a changed stored
 * form reads back as null. The server starts once per class, and the login2 LoginManager is
 * initialised before each test.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.qihoo.gamecenter.sdk.jni.QHSdkJNI;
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

    /**
     * Fixed tokens and a fixed cookie let the rebuilt session be checked value by value.
     */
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
        // Idling lets the store writes posted to the main looper finish before a restart is
        // simulated.
        ShadowLooper.idleMainLooper();

        // A restart builds the session again from the user table and the native cookie store.
        LoginManager.getInstance().session = new UserSession();
        assertTrue(app.login2.LoginManager.isLoggedIn());
        // After the rebuild, the refresh token is the Q token and the scope is the T token.
        assertEquals("q-token", app.login2.LoginManager.getRefreshToken());
        assertEquals("t-token", app.login2.LoginManager.getScope());

        // handleErrorCode returns false for a code it does not act on, and the login stays.
        assertFalse(app.login2.LoginManager.handleErrorCode(1001));
        assertTrue(app.login2.LoginManager.isLoggedIn());

        assertTrue(app.login2.LoginManager.handleErrorCode(2000));
        assertFalse(app.login2.LoginManager.isLoggedIn());
        assertNull(UserDBInf.querySdkUser());
    }

    @Test
    public void theCookieIsStoredSealedAndAChangedOneIsNotRead() {
        LoginManager.getInstance().setSdkLoginData(null, signedIn(), true);
        ShadowLooper.idleMainLooper();
        UserSession session = LoginManager.getInstance().session;
        // Holds the sealed string exactly as the native store keeps it after the first login.
        String stored = QHSdkJNI.getData_So();

        session.writeCookie("Q=q-token;T=t-token;");
        // Writing the same cookie again changes the stored string, yet reading it back still gives
        // the plain cookie.
        assertNotEquals(stored, QHSdkJNI.getData_So());
        assertEquals("Q=q-token;T=t-token;", session.getCookie());

        // Flips the lowest bit of the first byte of the earlier sealed form and stores it again,
        // encoded with NO_WRAP as it was read; getCookie must then return null rather than a
        // changed cookie.
        byte[] changed = Base64.decode(stored, Base64.NO_WRAP);
        changed[0] ^= 1;
        QHSdkJNI.setData_So(Base64.encodeToString(changed, Base64.NO_WRAP));
        assertNull(session.getCookie());
    }
}
