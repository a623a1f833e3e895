/*
 * Connects the app to the Heytap push service on devices whose brand string is "oppo". The
 * constructor loads the app key and secret and creates a notification channel. register
 * initialises the Heytap SDK and, when both credentials are present and push is supported,
 * registers with this object as the callback. onRegister then stores the push version code and the
 * token, and passes the token on through PushMessageManager both as a command and as a
 * "key_on_token" message. getVersionCode later reads back the version code saved there.
 */
package com.taldalor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.qihoo.manufacturer.AbstractPushManager;
import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;

public class TaldaLorManager implements AbstractPushManager, ICallBackResultService {
    public static final String TAG = TaldaLorManager.class.getSimpleName();
    private Context context;
    private String taldaLorAppKey = "";
    private String taldaLorAppSecret = "";
    private static final String OPPO = "OPPO".toLowerCase();
    private static final String BRAND = Build.BRAND;
    /**
     * This flag is shared by all instances, so checkOPPODevice initialises the Heytap SDK at most
     * once; register sets it as well.
     */
    private static boolean isInit = false;

    public TaldaLorManager(Context context) {
        // With a null context nothing is loaded, so the key and secret stay empty and register
        // returns before registering.
        if (context == null) return;
        this.context = context;
        try {
            taldaLorAppKey = PushClientConfig.getOppoAppKey();
            if (TextUtils.isEmpty(taldaLorAppKey)){
                taldaLorAppKey = AndroidUtils.getMetaData(context, "TALDALOR_APPKEY");
                // A metadata value may carry an "OPPO_" prefix, which is removed, so "OPPO_abc"
                // becomes "abc". A throw here skips loading the secret and creating the channel.
                taldaLorAppKey = taldaLorAppKey.replace("OPPO_", "");
            }

            taldaLorAppSecret = PushClientConfig.getOppoAppSecret();
            if (TextUtils.isEmpty(taldaLorAppSecret)){
                taldaLorAppSecret = AndroidUtils.getMetaData(context, "TALDALOR_APPSECRET");
                taldaLorAppSecret = taldaLorAppSecret.replace("OPPO_", "");
            }
            createChannel(context);
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_oppo");
        }
    }

    public static boolean checkOPPODevice(Context context) {
        // The brand check comes first, so other devices return false without initialising the SDK.
        if (isOPPODevice()) {
            if (!isInit) {
                isInit = true;
                HeytapPushManager.init(context, false);
            }
            return HeytapPushManager.isSupportPush(context);
        }
        return false;
    }

    private void createChannel(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Channels exist only from API 26. This one has the fixed id "ID" and default
                // importance.
                NotificationChannel mChannel = new NotificationChannel("ID", "Channel", NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(mChannel);
            }
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_oppo");
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns the value saved by onRegister, or 0 when reading it throws.
            return SharePreferenceUtils.getInstance(context).getOppoPushVersionCode();
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_oppo");
            return 0;
        }
    }

    @Override
    public void onRegister(int responseCode, String registerId) {
        // A response code of 0 means success. On failure, the second argument is logged as the
        // error message.
        if (responseCode == 0) {
            LogUtils.d(TAG, "oppo register succeed registerId:" + registerId);
            // An empty id, or a missing context because the constructor got null, skips storing
            // and forwarding.
            if (context != null && !TextUtils.isEmpty(registerId)) {
                int code = HeytapPushManager.getPushVersionCode();
                SharePreferenceUtils.getInstance(context).setOppoPushVersionCode(code);
                PushMessageManager.getInstance().sendCommand(context, "manufacturer_token", registerId);
                SharePreferenceUtils.getInstance(context).setManufacturerDeviceToken(registerId);
                //添加message处理
                PushMessageModel messageModel = new PushMessageModel();
                messageModel.messageSource = TaldaLorManager.OPPO;
                messageModel.messageType = "key_on_token";
                messageModel.token = registerId;
                PushMessageManager.getInstance().sendMessage(context, messageModel);
            }
        } else {
            LogUtils.d(TAG, "oppo register failed code=" + responseCode + " msg=" + registerId);
        }
    }

    @Override
    public void register(Context context) {
        // Unlike checkOPPODevice, register initialises the SDK every time and marks it as done.
        isInit = true;
        HeytapPushManager.init(context, false);
        if (TextUtils.isEmpty(taldaLorAppKey) || TextUtils.isEmpty(taldaLorAppSecret)) return;
        if (!HeytapPushManager.isSupportPush(context)) return;
        // This object is passed as the callback, so the result arrives in onRegister.
        HeytapPushManager.register(context, taldaLorAppKey, taldaLorAppSecret, this);
    }

    @Override
    public void onUnRegister(int responseCode) {

    }

    @Override
    public void onGetPushStatus(int responseCode, int status) {

    }

    @Override
    public void onGetNotificationStatus(int responseCode, int status) {

    }

    @Override
    public void onError(int errorCode, String message) {

    }

    public static boolean isOPPODevice() {
        // Both sides are lower-cased, so the comparison ignores case. Build.BRAND is read once,
        // when the class loads.
        if (TextUtils.equals(OPPO, BRAND.toLowerCase())) {
            return true;
        }
        return false;
    }

    @Override
    public String getToken(Context context) {
        // Always returns null; the token is delivered only through onRegister.
        return null;
    }

    @Override
    public String getVersionName(Context context) {
        return HeytapPushManager.getPushVersionName();
    }

    @Override
    public void requestNotificationPermission() {
        HeytapPushManager.requestNotificationPermission();
    }

    @Override
    public void setSilentTime(Context context, int startHour, int endHour) {

    }

    @Override
    public void turnOffPush(Context context) {
        // The context is only checked for null; pausePush itself takes no argument.
        if (context != null){
            HeytapPushManager.pausePush();
        }
    }

    @Override
    public void turnOnPush(Context context) {
        if (context != null) {
            HeytapPushManager.resumePush();
        }
    }

    @Override
    public void unregister(Context context) {
        HeytapPushManager.unRegister();
    }

    @Override
    public void onSetPushTime(int responseCode, String pushTime) {
    }
}
