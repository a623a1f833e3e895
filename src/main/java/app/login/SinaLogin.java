package app.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sina Weibo login: exchanges the Sina Weibo authorization for an account login.
 */
public class SinaLogin extends ThirdPartyLogin {

    public SinaLogin(Context context, Bundle mExtras, LoginCallback callback) {
        super(context, mExtras, callback);
    }

    @Override
    public int getLoginType() {
        // Error type reported to the callback when this platform's login fails.
        return 1006;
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
        if (!TextUtils.isEmpty(data.get("uid"))) {
            params.put("uid", data.get("uid"));
        }
        return params;
    }
}
