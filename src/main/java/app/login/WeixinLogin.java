package app.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat login: exchanges the WeChat authorization for an account login.
 */
public class WeixinLogin extends ThirdPartyLogin {

    public WeixinLogin(Context context, Bundle mExtras, LoginCallback callback) {
        super(context, mExtras, callback);
    }

    @Override
    public int getLoginType() {
        // Error type reported to the callback when this platform's login fails.
        return 1005;
    }

    /**
     * Empty values are left out.
     */
    @Override
    public Map<String, String> buildParams(Map<String, String> data) {
        final Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(data.get("code"))) {
            params.put("code", data.get("code"));
        }
        return params;
    }
}
