/*
 * Reads the current network type from AccountSdk and fetches the masked phone number only when its
 * operatortype is 1, using the app id and key registered under cm_login. Any other case reports
 * failure at once and logs a stat event that says why. fetchPhone delivers its result on the main
 * thread through notifyResult, which goes through dispatchResult, so a null callback is accepted
 * on every path. SDK failures raise the same stat event, carrying the result code.
 */
package app.carrier;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.accounts.api.util.QHStatManager;

import java.util.HashMap;

import org.json.JSONObject;

import auth.ChannelRegistry;
import carriersdk.AccountSdk;
import carriersdk.SdkCallback;

/**
 * 中国移动预取号（一键登录前置步骤）类。
 *
 * @see AccountSdk
 */
public class CmPreLogin {

    /**
     * 预取号结果回调接口。
     *
     * <p>成功时返回脱敏手机号和空错误信息，失败时返回空手机号和错误描述。
     */
    public interface PreLoginCallback {
        void onResult(boolean success, String phone, String error);
    }

    /**
     * 执行中国移动网络的预取号流程。
     *
     * <p>运营商类型为 1 时通过 SDK 获取号码，否则直接回调失败结果并上报统计事件。
     *
     * @param context 应用上下文
     * @param callback 预取号结果回调
     */
    public static void preLogin(Context context, final PreLoginCallback callback) {
        JSONObject networkType = AccountSdk.getInstance(context.getApplicationContext())
                .getNetworkType(context);
        // The cast requires the channel registered as cm_login to be a CmLoginConfig; it runs
        // before the network check, so a wrong type throws even on the failure path.
        CmLoginConfig config = (CmLoginConfig) ChannelRegistry.get("cm_login");
        // optInt yields 0 when the key is missing or not numeric, so a result without operatortype
        // takes the failure branch just as operatortype 2 would.
        if (networkType != null && 1 == networkType.optInt("operatortype")) {
            fetchPhone(context, config.getAppId(), config.getAppKey(), callback);
        } else {
            // This failure is delivered synchronously on the caller's thread, unlike fetchPhone
            // results, which are posted to the main thread.
            dispatchResult(callback, false, "", "operatortype != 1 || networkType is null");
            final HashMap<String, String> map = new HashMap<>();
            if (networkType == null) {
                map.put("error", "getNetworkType networkType is null");
            } else {
                // Example: with operatortype 3 the logged error reads "getNetworkType operatortype
                // = 3".
                map.put("error", "getNetworkType operatortype = " + networkType.optInt("operatortype"));
            }
            QHStatManager.getInstance().onEvent("one_cm_preGetNumberFail_jk", map);
        }
    }

    /**
     * 通知预取号结果。
     *
     * @param callback 预取号结果回调
     * @param success 成功返回 {@code true}，失败返回 {@code false}
     * @param phone 成功时返回脱敏手机号，失败时返回空字符串
     * @param error 失败时返回错误描述，成功时返回空字符串
     */
    public static void notifyResult(PreLoginCallback callback, boolean success,
            String phone, String error) {
        dispatchResult(callback, success, phone, error);
    }

    /**
     * 分发预取号结果，回调为空时忽略。
     *
     * @param callback 预取号结果回调
     * @param success 成功返回 {@code true}，失败返回 {@code false}
     * @param phone 成功时返回脱敏手机号，失败时返回空字符串
     * @param error 失败时返回错误描述，成功时返回空字符串
     */
    public static void dispatchResult(PreLoginCallback callback, boolean success,
            String phone, String error) {
        if (callback != null) {
            callback.onResult(success, phone, error);
        }
    }

    /**
     * 异步获取脱敏手机号，结果在主线程回调；失败时上报统计事件。
     *
     * @param context 应用上下文
     * @param appId 应用标识
     * @param appKey 应用密钥
     * @param callback 预取号结果回调
     */
    public static void fetchPhone(Context context, String appId, String appKey,
            final PreLoginCallback callback) {
        final Context appContext = context.getApplicationContext();

        AccountSdk.getInstance(appContext).getPhoneInfo(appId, appKey,
                new SdkCallback() {

            @Override
            public void onComplete(final JSONObject result) {
                // A new main-looper Handler is made for each result, so the callback runs on the
                // main thread whichever thread the SDK answers on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        String resultCode = result.optString("resultCode");
                        if ("".equals(resultCode)) {
                            String securityPhone = result.optString("securityphone");
                            notifyResult(callback, true, securityPhone, "");
                        } else {
                            // On failure the error string handed to the callback is just the SDK
                            // result code.
                            notifyResult(callback, false, "",
                                    "" + result.optString("resultCode") + "");
                            // The stat event has the same name as the preLogin failure event, with
                            // the result code in its error field.
                            final HashMap<String, String> map = new HashMap<>();
                            map.put("error",
                                    "PreLogin getPhoneInfo return code = " + resultCode);
                            QHStatManager.getInstance().onEvent(
                                    "one_cm_preGetNumberFail_jk", map);
                        }
                    }
                });
            }
        });
    }
}
