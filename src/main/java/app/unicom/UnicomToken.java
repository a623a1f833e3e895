/*
 * Login channel named "cu_login" that wraps one token string and reports itself available only
 * when that string is neither null nor empty.
 */
package app.unicom;

import android.text.TextUtils;

import auth.LoginChannel;

public class UnicomToken implements LoginChannel {
    public String token;

    public UnicomToken(String token) {
        this.token = token;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(token);
    }

    public String getToken() {
        return token;
    }

    @Override
    public String getName() {
        return "cu_login";
    }
}
