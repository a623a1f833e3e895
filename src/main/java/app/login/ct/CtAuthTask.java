/*
 * Runs a login through the CtAuth SDK and turns its JSON reply into either a success map or a
 * LoginException for the listener. init casts the channel to CtLoginConfig, login starts the SDK
 * with that config's app id and key and requests a pre-code, and the asynchronous reply is parsed
 * and passed to handleAuthResult. The callback field is the shared state. destroy clears it, and
 * every reporting path checks it before calling out, so replies that arrive after destroy are
 * dropped.
 */
package app.login.ct;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.ClientUtils;
import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.ResultListener;

import com.qihoo360.accounts.api.util.QHStatManager;

import app.ui.inflate.ResourceUtils;

import auth.LoginChannel;
import auth.LoginException;
import auth.LoginListener;
import auth2.LoginHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuthTask extends LoginHandler {

    /**
     * Set by login and cleared by destroy, so a non-null value means the task is still active.
     */
    public LoginListener callback;
    /**
     * Set by init from the channel and read by login for the SDK's app id and key.
     */
    public CtLoginConfig ctConfig;

    /**
     * init must run first so that ctConfig is set. Anything thrown while starting the request is
     * only logged as one_ct_loginOperatorFail_jk, and the listener is not told.
     */
    @Override
    public void login(final Activity activity, final LoginListener listener) {
        callback = listener;
        try {
            CtAuth.getInstance().init(activity.getApplicationContext(),
                    ctConfig.getAppId(), ctConfig.getAppKey(), null);
            // An empty reply, or one that is not valid JSON, becomes error 3005 with operator code
            // -10001 and the hint text.
            CtAuth.getInstance().requestPreCode(null, new ResultListener() {
                @Override
                public void onResult(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // The hint is the base error message, and handleAuthResult reports
                            // errors through the passed listener but reports success through the
                            // callback field.
                            handleAuthResult(json, ResourceUtils.getString(activity, StringIds.ctLoginHint), listener);
                        } catch (JSONException e) {
                            // This checks callback rather than listener, so a reply that arrives
                            // after destroy is dropped.
                            if (callback != null) {
                                callback.onError("ct_login",
                                        3,
                                        new LoginException(3005,
                                                -10001,
                                                ResourceUtils.getString(activity, StringIds.ctLoginHint)));
                            }
                        }
                    } else if (callback != null) {
                        callback.onError("ct_login", 3, new LoginException(3005, -10001,
                                ResourceUtils.getString(activity, StringIds.ctLoginHint)));
                    }

                }
            });
        } catch (Exception e) {
            // The exception message is prefixed with a fixed label and sent as the "error"
            // attribute of the stat event.
            HashMap<String, String> map = new HashMap<>();
            map.put("error", "login authorize excaption:" + e.getMessage());
            QHStatManager.getInstance().onEvent("one_ct_loginOperatorFail_jk", map);
        }
    }

    @Override
    public void init(Context context, LoginChannel channel) {
        // super.init runs first, and then the channel is cast, so a channel that is not a
        // CtLoginConfig throws ClassCastException here.
        super.init(context, channel);
        ctConfig = (CtLoginConfig) channel;
    }

    /**
     * A null json is ignored. For any nonzero result, the error is 3004 with the operator's code,
     * and the response "msg" is appended in brackets, e.g. "hint[msg]". Nothing is reported once
     * destroy() has cleared callback.
     */
    public final void handleAuthResult(JSONObject json, String errorOperatorMsg, LoginListener listener) {
        if (json == null) {
            return;
        }
        try {
            // getInt throws JSONException when "result" is missing or not numeric, and that case
            // falls to the 3005 branch below.
            int result = json.getInt("result");
            if (result == 0) {
                JSONObject data = json.getJSONObject("data");
                Map<String, String> ret = new HashMap<>();
                // Every top-level field of "data" is copied as a string through optString, and a
                // missing "data" object throws and ends as error 3005.
                for (Iterator it = data.keys(); it.hasNext();) {
                    String key = (String) it.next();
                    String value = data.optString(key);
                    ret.put(key, value);
                }
                // The SDK version is added under "version" and overwrites any "version" key that
                // came from data.
                ret.put("version", ClientUtils.getSdkVersion());
                if (callback != null) {
                    callback.onSuccess("ct_login", 1, ret);
                }
            } else {
                if (this.callback != null) {
                    // For example, result 5 with msg "x" gives LoginException(3004, 5, hint +
                    // "[x]").
                    listener.onError("ct_login", 3, new LoginException(3004, result,
                            errorOperatorMsg + "[" + json.optString("msg") + "]"));
                }
            }
        } catch (JSONException e) {
            if (this.callback != null) {
                // This uses the same 3005 and -10001 pair that login uses for replies it cannot
                // parse.
                listener.onError("ct_login", 3, new LoginException(3005, -10001, errorOperatorMsg));
            }
        }
    }

    @Override
    public void destroy() {
        // No SDK call is made here, and a reply that arrives later is discarded by the null checks
        // on callback.
        callback = null;
    }
}
