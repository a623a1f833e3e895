package app.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ login: exchanges the QQ authorization for an account login.
 */
public class QqLogin extends ThirdPartyLogin {

    public QqLogin(Context context, Bundle mExtras, LoginCallback callback) {
        super(context, mExtras, callback);
    }

    @Override
    public int getLoginType() {
        // Error type reported to the callback when this platform's login fails.
        return 1004;
    }

    /**
     * Empty values are left out.
     */
    @Override
    public Map<String, String> buildParams(Map<String, String> data) {
        final Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(data.get("access_token"))) {
            params.put("access_token", data.get("access_token"));
        }
        if (!TextUtils.isEmpty(data.get("openid"))) {
            params.put("openid", data.get("openid"));
        }
        return params;
    }
}
