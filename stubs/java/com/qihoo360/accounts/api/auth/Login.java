/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.util.Log;

import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.Refusal;
import com.qihoo360.accounts.api.auth.p.StandInAccounts;

/**
 * Stand-in: logs in with a password, an SMS code or an email code: the account made from the
 * phone, email or name (the password and code are not checked; the pages check their form).
 */
public class Login {
    public static class LoginParamBuilder {
        public String username;

        public LoginParamBuilder setUsername(String v) { username = v; return this; }
        public LoginParamBuilder setPassword(String v) { return this; }
        public LoginParamBuilder setSlideVd(String v) { return this; }
        public LoginParamBuilder setSlideToken(String v) { return this; }
        public LoginParamBuilder setAppId(String v) { return this; }
        public LoginParamBuilder setHeadType(String v) { return this; }
        public LoginParamBuilder setSecType(String v) { return this; }
        public LoginParamBuilder setFields(String v) { return this; }
        public LoginParamBuilder setSC(String v) { return this; }
        public LoginParamBuilder setUC(String v) { return this; }
        public LoginParamBuilder setTk(String v) { return this; }
    }

    private final ILoginListener listener;

    public Login(Context context, ClientAuthKey key, ILoginListener listener) {
        this.listener = listener;
    }

    public void login(Object... params) {
        answer(params.length > 0 && params[0] instanceof LoginParamBuilder
                ? ((LoginParamBuilder) params[0]).username : first(params));
    }

    public void loginBySmsCode(Object... params) {
        answer(first(params));
    }

    public void loginByEmsCode(Object... params) {
        answer(first(params));
    }

    private static String first(Object[] params) {
        return params.length > 0 && params[0] instanceof String ? (String) params[0] : null;
    }

    /** Signs in the account made from the phone, email or name; refuses when none was typed. */
    private void answer(String account) {
        final UserTokenInfo info = StandInAccounts.make(account);
        Log.i("Login", "login " + (info == null ? "refused" : info));
        Refusal.post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    listener.onLoginSuccess(info);
                } else {
                    listener.onLoginError(Refusal.ERRNO, Refusal.SUB_ERRNO, Refusal.MESSAGE, null);
                }
            }
        });
    }
}
