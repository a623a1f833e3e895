package app.session;


import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.StandInAccounts;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** For the tests: the session a finished sign-in leaves (the sign-in service itself is a stand-in). */
public final class SignedIn {
    private SignedIn() {
    }

    public static void as(String accountId) {
        app.login2.LoginManager.init(RuntimeEnvironment.getApplication());
        // The sign-in stand-in's account, whose cookie the API stand-in knows.
        UserTokenInfo account = StandInAccounts.make("captain" + accountId);
        LoginData data = new LoginData();
        data.accountId = accountId;
        data.accountName = account.mUsername;
        data.displayName = "Captain";
        data.accessToken = "token-" + accountId;
        data.qToken = account.q;
        data.tToken = account.t;
        data.cookie = "Q=" + account.q + ";T=" + account.t + ";";
        LoginManager.getInstance().setSdkLoginData(null, data, true);
        ShadowLooper.idleMainLooper();
    }
}
