package app.session;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** For the tests: the session a finished sign-in leaves (the sign-in service itself is a stand-in). */
public final class SignedIn {
    private SignedIn() {
    }

    public static void as(String accountId) {
        app.login2.LoginManager.init(RuntimeEnvironment.getApplication());
        LoginData data = new LoginData();
        data.accountId = accountId;
        data.accountName = "captain" + accountId;
        data.displayName = "Captain";
        data.accessToken = "token-" + accountId;
        data.qToken = "q-token";
        data.tToken = "t-token";
        data.cookie = "Q=q-token;T=t-token;";
        LoginManager.getInstance().setSdkLoginData(null, data, true);
        ShadowLooper.idleMainLooper();
    }
}
