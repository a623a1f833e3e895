package login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.login.LoginCallback;
import app.login.ThirdPartyLogin;

/**
 * MobTech one-tap login: exchanges the carrier's one-tap token for an account login.
 */
public class OneMobLoginListener extends ThirdPartyLogin {

    public OneMobLoginListener(Context context, Bundle mExtras, LoginCallback callback) {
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
        if (!TextUtils.isEmpty(data.get("mobToken"))) {
            params.put("token", data.get("mobToken"));
        }
        if (!TextUtils.isEmpty(data.get("mobOpToken"))) {
            params.put("op_token", data.get("mobOpToken"));
        }
        if (!TextUtils.isEmpty(data.get("mobOperator"))) {
            params.put("operator", data.get("mobOperator"));
        }
        params.put("loginType", "isp_mob");
        return params;
    }
}
