/*
 * Holds the app id and key that the carrier SDK calls need, under the channel name cm_login that
 * the handler, provider and pre-login lookup also use.
 */
package app.carrier;

import android.text.TextUtils;

import auth.LoginChannel;

public class CmLoginConfig implements LoginChannel {
    public String appId;
    public String appKey;

    public CmLoginConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public String getName() {
        return "cm_login";
    }

    @Override
    public boolean isAvailable() {
        // TextUtils.isEmpty treats null as empty, so both values must be set and non-empty.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    /** @return 应用标识 */
    public String getAppId() {
        return appId;
    }

    /** @return 应用密钥 */
    public String getAppKey() {
        return appKey;
    }
}
