/*
 * Holds the two credentials for the channel named mob_login; OneMobPreLogin reads them from the
 * registry to initialise MobAuth.
 */
package mobilelogin;

import android.text.TextUtils;

import auth.LoginChannel;

public class MobLoginToken  implements LoginChannel{

    public String accessToken;
    public String opToken;

    public MobLoginToken(String accessToken, String opToken) {
        this.accessToken = accessToken;
        this.opToken = opToken;
    }

    @Override
    public boolean isAvailable() {
        // The channel counts as usable only when both strings are non-null and non-empty.
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(opToken);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpToken() {
        return opToken;
    }

    @Override
    public String getName() {
        return "mob_login";
    }
}
