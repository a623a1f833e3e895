/*
 * Login channel named "weixin" that counts as available only when it was given a non-empty app id.
 */
package auth;

import android.text.TextUtils;

public class WeixinChannel implements LoginChannel {

    public String appId;
    public String defaultName = "weixin";

    public WeixinChannel(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public String getName() {
        return defaultName;
    }
}
