/*
 * Runs QQ login through the Tencent SDK and turns its callbacks into LoginListener calls. init
 * must come first: it keeps the config, which must be a QqConfig, and creates the SDK instance.
 * login chooses SSO or server-side login. The SDK answers through this object's IUiListener
 * methods, and onActivityResult forwards activity results so those callbacks can fire. Success,
 * cancel and error reach the listener under the channel's name with codes 1, 2 and 3.
 */
package auth2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import auth.LoginChannel;
import auth.LoginException;
import auth.LoginListener;

public class QqLoginHandler  extends LoginHandler implements IUiListener {

    public LoginListener listener;
    public LoginChannel config2;
    public Tencent tencent;
    public String scope = "all";

    @Override
    public void login(Activity activity, LoginListener listener) {
        this.listener = listener;
        try {
            if (isSsoSupported(activity)) {
                tencent.login(activity, scope, this);
            } else {
                tencent.loginServerSide(activity, scope, this);
            }
        } catch (Throwable e) {
            if (this.listener != null) {
                LoginException error = new LoginException(30002, 35001, "出现异常");
                this.listener.onError(config2.getName(), 3, error);
            }
        }
    }

    @Override
    public void init(Context context, LoginChannel config) {
        super.init(context, config);
        this.config2 = config;
        tencent = Tencent.createInstance(((QqConfig) config).appId, context);
    }


    /**
     * Null, blank or unparsable input gives an empty map. Otherwise every listed key is present:
     * missing strings default to "", ret defaults to "-1", and uid copies openid. For example,
     * {"openid":"A","ret":0} yields openid and uid "A", ret "0", and "" for the rest.
     */
    public Map<String, String> parseAuthResult(Object resultObject) {
        Map<String, String> map = new HashMap<>();
        if (resultObject==null){
            return map;
        }
        String resultJson = resultObject.toString().trim();
        if (TextUtils.isEmpty(resultJson)) return map;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(resultJson);
        } catch (JSONException e) {
        }
        if (jsonObject == null) return map;
        map.put("auth_time", jsonObject.optString("auth_time", ""));
        map.put("pay_token", jsonObject.optString("pay_token", ""));
        map.put("pf", jsonObject.optString("pf", ""));
        map.put("ret", String.valueOf(jsonObject.optInt("ret", -1)));
        map.put("sendinstall", jsonObject.optString("sendinstall", ""));
        map.put("page_type", jsonObject.optString("page_type", ""));
        map.put("appid", jsonObject.optString("appid", ""));
        map.put("openid", jsonObject.optString("openid", ""));
        map.put("uid", jsonObject.optString("openid", ""));
        map.put("expires_in", jsonObject.optString("expires_in", ""));
        map.put("pfkey", jsonObject.optString("pfkey", ""));
        map.put("access_token", jsonObject.optString("access_token", ""));
        return map;
    }

    @Override
    public void onCancel() {
        if (this.listener != null) {
            this.listener.onCancel(config2.getName(), 2);
        }
    }

    @Override
    public void onComplete(Object response) {
        if (this.listener != null) {
            this.listener.onSuccess(config2.getName(), 1, parseAuthResult(response));
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (this.listener != null) {
            // The SDK's own error code and message are passed through unchanged.
            LoginException error = new LoginException(30002, uiError.errorCode, uiError.errorMessage);
            this.listener.onError(config2.getName(), 3, error);
        }
    }

    @Override
    public void onWarning(int i) {

    }


    @Override
    public void destroy() {
        // Clearing the listener turns later SDK callbacks into no-ops.
        this.listener=null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    public final boolean isSsoSupported(Context context) {
        boolean isSsoSupported;
        try {
            // The cast requires an Activity. Any exception, a failed cast included, counts as
            // unsupported, so login falls back to server-side login.
            isSsoSupported = tencent.isSupportSSOLogin((Activity) context);
        } catch (Exception e) {
            return false;
        }
        if (!isSsoSupported) {
            return false;
        }
        return true;
    }
}
