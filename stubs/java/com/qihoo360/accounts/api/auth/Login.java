/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it holds
 * no account and refuses every sign-in request, as a server without accounts would. */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.util.Log;

import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.Refusal;

/** Stand-in: logs in with a password, an SMS code or an email code. The service refuses. */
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
        refuse();
    }

    public void loginBySmsCode(Object... params) {
        refuse();
    }

    public void loginByEmsCode(Object... params) {
        refuse();
    }

    private void refuse() {
        Log.i("Login", "refused a login");
        Refusal.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginError(Refusal.ERRNO, Refusal.SUB_ERRNO, Refusal.MESSAGE, null);
            }
        });
    }
}
