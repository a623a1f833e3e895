package com.qihoo.wargame.uimodule.comment;

import app.session.LoginData;
import app.session.LoginManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** For the tests: the session a finished sign-in leaves (the sign-in service itself is a stand-in). */
final class SignedIn {
    private SignedIn() {
    }

    static void as(String accountId) {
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
