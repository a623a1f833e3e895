/*
 * Implements the "cu_login" one-tap login handler on top of the Unicom account SDK. login stores
 * the listener, rate-limits the test package, reads a title string, and calls preLogin, which asks
 * UniAccountHelper.cuMobileAuth for a result. A "100" result stores the access code in the static
 * UnicomLogin.accessCode, then passes through continueLogin to notifySuccess, which reports the
 * code and the SDK version to the listener. Failures reported to the listener use code 3004.
 */
package app.unicom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.unicom.online.account.shield.ResultListener;
import com.unicom.online.account.shield.UniAccountHelper;

import app.ui.inflate.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import auth.LoginChannel;
import auth.LoginException;
import auth.LoginListener;
import auth2.LoginHandler;

public class UnicomAuthenticator extends LoginHandler {

    /**
     * Holds the last listener passed to login. destroy() clears it, and any error delivered through
     * getCallback after that is dropped.
     */
    public LoginListener callback;

    @Override
    public void destroy() {
        callback = null;
    }


    @Override
    public void init(Context context, LoginChannel channel) {
        super.init(context, channel);
    }

    /**
     * Time of the last accepted login in the test package, in epoch milliseconds; 0 lets the first
     * request through.
     */
    public long lastRequestTime = 0;

    /**
     * 登录方法
     *
     * @param activity 当前 {@link Activity}
     * @param listener 登录结果回调
     */
    @Override
    public void login(final Activity activity, final LoginListener listener) {
        callback = listener;

        // 测试包限制请求频率
        if ("sdk.quc.test".equals(activity.getPackageName())) {
            long currentTime = System.currentTimeMillis();
            // Within 10,000 ms of the last accepted request, e.g. a call 4 s later, the request is
            // rejected and the time is not refreshed, so the window counts from the last accepted
            // call.
            if (currentTime - lastRequestTime < 10 * 1000) {
                if (callback != null) {
                    callback.onError("cu_login", 3, new LoginException(3004, 3, "操作过于频繁"));
                }
                return;
            }
            lastRequestTime = currentTime;
        }


        // Read before the request because notifySuccess uses this text as the error message when
        // no access code was obtained.
        final String title = ResourceUtils.getString(activity, StringResources.dialogStyleRes);
        try {
            // The field is passed here, which at this point is the listener just stored.
            preLogin(activity, title, callback);
        } catch (Exception e) {
            Map<String, String> msgMap = new HashMap<>();
            msgMap.put("error", "login authorize excaption:" + e.getMessage());
            QHStatManager.getInstance().onEvent("one_cu_loginOperatorFail_jk", msgMap);
        }
    }

    /**
     * Starts the SDK request and returns at once; the result arrives later in onResult. A
     * synchronous failure while starting is reported straight to listener on the calling thread.
     */
    public final void preLogin(final Activity activity, final String title,final LoginListener listener) {

        try {

            UniAccountHelper.getInstance().cuMobileAuth(10000, new ResultListener() {
                @Override
                public void onResult(String response) {
                    final String resultMsg;

                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        final String resultCode = jsonObject.optString("resultCode");
                        resultMsg = jsonObject.optString("resultMsg");
                        // "100" is the only code treated as success; any other code is sent to the
                        // listener with resultMsg as the message.
                        if ("100".equals(resultCode)) {
                            JSONObject resultData = jsonObject.optJSONObject("resultData");

                            // Stored in the shared static so that notifySuccess can read it;
                            // resultData missing here throws and lands in the catch below.
                            UnicomLogin.accessCode = resultData.optString("accessCode", "");
                            UniAccountHelper.getInstance().clearCache();

                            // The success path calls the listener on whatever thread delivered
                            // onResult, while the error paths post through runOnUiThread.
                            continueLogin(UnicomAuthenticator.this, title, listener);
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onError("cu_login", 3, new LoginException(3004, -1, resultMsg));
                                    }
                                }
                            });

                            // Failures are also recorded as a stat event containing the code and
                            // the raw response.
                            Map<String, String> extra = new HashMap<>();
                            extra.put("error", "preLogin callback result is not 100, code = " + resultCode + ":" + response);
                            QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", extra);
                        }
                    } catch (final Exception e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This reads the field rather than listener, so after destroy() the
                                // error is not delivered.
                                if (getCallback(UnicomAuthenticator.this) != null) {
                                    getCallback(UnicomAuthenticator.this).onError("cu_login", 3, new LoginException(3004, "联通登录异常", e));
                                }
                            }
                        });

                        Map<String, String> extra = new HashMap<>();
                        extra.put("error", "preLogin callback exception with " + e.getMessage());
                        QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", extra);
                    }
                }
            });

        } catch (Exception e) {
            if (listener != null) {
                listener.onError("cu_login", 3, new LoginException(3004, "cu_login", e));
            }
        }
    }

    /**
     * Only forwards to the instance's notifySuccess with the same title and listener.
     */
    public static void continueLogin(UnicomAuthenticator authenticator, final String title, final LoginListener listener) {

        authenticator.notifySuccess(title, listener);

    }

    /**
     * An empty or null access code is reported as an error with title as the message; otherwise
     * onSuccess receives the code under "accessToken" along with the SDK version.
     */
    public final void notifySuccess(final String title, final LoginListener listener) {

        if (TextUtils.isEmpty(UnicomLogin.accessCode)) {
            if (listener != null) {
                listener.onError("cu_login", 3, new LoginException(3004, -1, title));
            }
            return;
        }

        try {
            Map<String, String> map = new HashMap<>();
            map.put("accessToken", UnicomLogin.accessCode);
            map.put("version", UniAccountHelper.getInstance().getSdkVersion());
            if (listener != null) {
                listener.onSuccess("cu_login", 1, map);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError("cu_login", 3, new LoginException(3004, "联通登录异常", e));
            }
        }
    }

    /**
     * Reads the current field, so it returns null after destroy has run.
     */
    public static LoginListener getCallback(UnicomAuthenticator authenticator) {
        return authenticator.callback;
    }
}
