/*
 * Supplies the error type for failed platform logins and turns the platform result's auth_code
 * into the login request's code parameter.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;

import java.util.HashMap;
import java.util.Map;

public class AlipayLogin extends ThirdPartyLogin {

    public AlipayLogin(Context context, Bundle mExtras, LoginCallback callback) {
        super(context, mExtras, callback);
    }

    @Override
    public int getLoginType() {
        return 1007;
    }

    @Override
    public Map<String, String> buildParams(Map<String, String> data) {
        final Map<String, String> params = new HashMap<String, String>();
        // A missing or empty auth_code leaves code out entirely, but loginType is still sent.
        if (!TextUtils.isEmpty(data.get("auth_code"))) {
            params.put("code", data.get("auth_code"));
        }
        params.put("loginType", CoreConstant.LoginType.LOGIN_TYPE_THIRDAPP_ALIPAY);
        return params;
    }
}
