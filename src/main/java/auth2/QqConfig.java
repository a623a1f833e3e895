/*
 * Channel config for QQ login, named "qq". It counts as available only when the app id is neither
 * null nor empty.
 */
package auth2;

import android.text.TextUtils;

import auth.LoginChannel;

public class QqConfig implements LoginChannel {

    public String name = "qq";
    public String appId;

    public QqConfig(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public String getName() {
        return this.name;
    }
}
