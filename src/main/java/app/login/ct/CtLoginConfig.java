/*
 * Holds the app id and key for the ct_login channel, which counts as available only when both are
 * set.
 */
package app.login.ct;

import android.text.TextUtils;

import auth.LoginChannel;

public class CtLoginConfig implements LoginChannel {

    public String appId;
    public String appKey;

    public CtLoginConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public boolean isAvailable() {
        // TextUtils.isEmpty treats null and "" alike, so either missing value disables the
        // channel.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getName() {
        return "ct_login";
    }
}
