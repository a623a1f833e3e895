/*
 * Fetches a phone number for the "cu_login" channel. fetchPhoneNumber looks up the registered
 * UnicomToken, initializes the Unicom SDK with its token, and requests cuGetToken. It parses the
 * result on the main thread, then reports success with the "fakeMobile" value or failure with an
 * error text. The static accessCode is shared with UnicomAuthenticator, which writes it after its
 * own SDK call and reads it in notifySuccess.
 */
package app.unicom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.unicom.online.account.shield.ResultListener;
import com.unicom.online.account.shield.UniAccountHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import auth.ChannelRegistry;

public class UnicomLogin {

    /**
     * Starts empty, so notifySuccess reports an error until a successful preLogin has written a
     * code.
     */
    public static String accessCode = "";

    /**
     * 联通一键登录回调
     */

    public interface LoginCallback {
        /**
         * isSuccess is true only for result code "100"; on failure phoneNumber is empty and errMsg
         * describes the cause.
         */
        public void onLoginResult(boolean isSuccess, String phoneNumber, String errMsg);
    }

    /**
     * 联通登录方法
     */
    public static void fetchPhoneNumber(final Context context, final LoginCallback callback) {

        // 先从配置拿到联通通道配置
        final UnicomToken token = (UnicomToken) ChannelRegistry.get("cu_login");

        // 调用联通的 初始化
        UniAccountHelper.getInstance().init(context.getApplicationContext(), token.getToken(), false);
        // 调用联通获取运营商授权码
        UniAccountHelper.getInstance().cuGetToken(5000, new ResultListener() {
            @Override
            public void onResult(final String result) {
                // Posting to the main looper means the callback and stat events always run on the
                // main thread, whichever thread the SDK uses.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            final String resultCode = jsonObject.optString("resultCode");
                            // Any other code is reported with the code in brackets, e.g. "abc"
                            // becomes "[abc]".
                            if ("100".equals(resultCode)) {
                                JSONObject resultData = jsonObject.getJSONObject("resultData");

                                String phone = resultData.optString("fakeMobile");


                                notifyResult(callback, true, phone, "");
                            } else {
                                notifyResult(callback, false, "", "[" + resultCode + "]");

                                Map<String, String> extra = new HashMap<>();
                                extra.put("error", "resultCode with " + resultCode);
                                QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", extra);

                            }
                        } catch (Exception e) {
                            // Parse failures, including a missing resultData object, end here with
                            // success set to false.
                            notifyResult(callback, false, "", "crash with " + e.getMessage());

                            Map<String, String> extra = new HashMap<>();
                            extra.put("error", "init exception with " + e.getMessage());
                            QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", extra);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only forwards to dispatchResult, which drops the result when callback is null.
     */
    public static void notifyResult(final LoginCallback callback, final boolean isSuccess, final String phoneNumber, final String errMsg) {
        dispatchResult(callback, isSuccess, phoneNumber, errMsg);
    }

    public static void dispatchResult(final LoginCallback callback, boolean isSuccess, String phoneNumber, String errMsg) {
        if (callback != null) {
            callback.onLoginResult(isSuccess, phoneNumber, errMsg);
        }
    }


}
