package app.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * China Mobile one-tap login: exchanges the carrier's one-tap token for an account login.
 */
public class CmLoginSession extends ThirdPartyLogin {

    public CmLoginSession(Context context, Bundle mExtras, LoginCallback callback) {
        super(context, mExtras, callback);
    }

    @Override
    public int getLoginType() {
        // The error type the other carrier logins report.
        return 1008;
    }

    /**
     * Empty values are left out; loginType is always set.
     */
    @Override
    public Map<String, String> buildParams(Map<String, String> data) {
        final Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(data.get("token"))) {
            params.put("token", data.get("token"));
        }
        if (!TextUtils.isEmpty(data.get("version"))) {
            params.put("op_sdk_version", data.get("version"));
        }
        params.put("loginType", "isp_cm");
        return params;
    }
}
