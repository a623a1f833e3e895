/*
 * Asks the CtAuth SDK for the device's phone number ahead of login and reports the outcome through
 * PreLoginCallback. preLogin reads the app credentials from the ct_login channel in
 * ChannelRegistry, starts the SDK and parses its asynchronous reply. Success requires result 0 and
 * operatorType "CT". Every other case reports failure with a reason and also sends a
 * one_ct_preGetNumberFail_jk stat event.
 */
package app.login.ct;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.ResultListener;

import com.qihoo360.accounts.api.util.QHStatManager;

import auth.ChannelRegistry;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CtPreLogin {

    /**
     * Called once for each reply, with the number left empty on failure and the error message left
     * empty on success.
     */
    public interface PreLoginCallback {
        void onPreLogin(boolean isSuccess, String number, String errorMsg);
    }

    public static void preLogin(Context context, PreLoginCallback callback) {
        // Nothing here catches exceptions. If the lookup is null or is not a CtLoginConfig, the
        // exception reaches the caller before any request is made, and the callback is never
        // invoked.
        CtLoginConfig ctLoginConfig = (CtLoginConfig) ChannelRegistry.get("ct_login");
        CtAuth.getInstance().init(context, ctLoginConfig.getAppId(), ctLoginConfig.getAppKey(), null);
        CtAuth.getInstance().requestPreLogin(null, new ResultListener() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt throws JSONException when "result" is missing, so that case goes
                        // to the catch branch.
                        if (jsonObject.getInt("result") == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String operatorType = data.optString("operatorType");
                            if ("CT".equals(operatorType)) {
                                // optString returns an empty string when "number" is absent, so a
                                // successful result can carry an empty number.
                                String number = data.optString("number");
                                notifyPreLogin(callback, true, number, "");
                            } else {
                                // The whole raw reply is appended to both the callback message and
                                // the stat event.
                                notifyPreLogin(callback, false, "", "operatorType is not CT :" + result);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("error", "operatorType is not CT :" + result);
                                QHStatManager.getInstance().onEvent("one_ct_preGetNumberFail_jk", map);
                            }
                        } else {
                            notifyPreLogin(callback, false, "", "result is not 0 :" + result);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("error", "result is not 0 :" + result);
                            QHStatManager.getInstance().onEvent("one_ct_preGetNumberFail_jk", map);
                        }
                    } catch (JSONException e) {
                        // The callback text begins with "crash with" while the stat text begins
                        // with "exception with", and both carry e.getMessage().
                        notifyPreLogin(callback, false, "", "crash with " + e.getMessage());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("error", "exception with " + e.getMessage());
                        QHStatManager.getInstance().onEvent("one_ct_preGetNumberFail_jk", map);
                    }
                } else {
                    notifyPreLogin(callback, false, "", "PreLogin return empty message");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("error", "PreLogin return empty message");
                    QHStatManager.getInstance().onEvent("one_ct_preGetNumberFail_jk", map);
                }
            }
        });
    }

    public static void notifyPreLogin(PreLoginCallback callback,
                                      boolean isSuccess, String number, String errorMsg) {
        // Passing a null callback is allowed: invokeCallback skips it, and the stat events are
        // still sent.
        invokeCallback(callback, isSuccess, number, errorMsg);
    }

    public static void invokeCallback(PreLoginCallback callback,
                                      boolean isSuccess, String number, String errorMsg) {
        if (callback != null) {
            callback.onPreLogin(isSuccess, number, errorMsg);
        }
    }

}
