/*
 * Connects the app to the MiPush service. The constructor loads the app id and key from
 * PushClientConfig or, failing that, from manifest metadata. register uses them to register with
 * MiPushClient in the main process and sets an alias through MiuiPushUtils. checkMiUiDevice
 * accepts only Xiaomi or Redmi brands whose com.xiaomi.xmsf package reports version code 105 or
 * higher. The constructor, the version checks, register and unregister report errors to
 * QDasManager under "error_xiaomi" instead of throwing.
 */
package com.velvarix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.manufacturer.AbstractPushManager;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.qdas.QDasManager;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiuiPushManager implements AbstractPushManager {
    private static final String TAG = MiuiPushManager.class.getSimpleName();
    /**
     * This minute value is passed for both ends of the accept window in setSilentTime.
     */
    public static final int DEFAULT_CODE = 0;
    private String miPushAppId = "";

    private String miPushAppKey = "";
    private static final String Xiaomi = "Xiaomi".toLowerCase();
    private static final String Redmi = "Redmi".toLowerCase();
    private static final String BRAND = Build.BRAND;

    public MiuiPushManager(Context context) {
        try {
            miPushAppId = PushClientConfig.getMiuiAppId();
            if (TextUtils.isEmpty(miPushAppId)){
                miPushAppId = AndroidUtils.getMetaData(context, "MIPUSH_APPID");
                // A "MI_" prefix in metadata is removed, so "MI_123" becomes "123". A throw here
                // leaves the key unloaded.
                miPushAppId = miPushAppId.replace("MI_", "");
            }

            miPushAppKey = PushClientConfig.getMiuiAppKey();
            if (TextUtils.isEmpty(miPushAppKey)){
                miPushAppKey = AndroidUtils.getMetaData(context, "MIPUSH_APPKEY");
                miPushAppKey = miPushAppKey.replace("MI_", "");
            }
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_xiaomi");
        }
    }

    public static boolean checkMiUiDevice(Context context) {
        try {
            // A missing package makes getVersionCode return 0, so the check fails.
            if (isMiUiDevice() && getVersionCode(context) >= 105) {
                return true;
            }
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_xiaomi");
        }
        return false;
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.xiaomi.xmsf", 0);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_xiaomi");
        }
        return 0;
    }

    public static boolean isMiUiDevice() {
        return TextUtils.equals(Xiaomi, BRAND.toLowerCase()) || TextUtils.equals(Redmi, BRAND.toLowerCase());
    }

    @Override
    public String getToken(Context context) {
        if (context == null) return null;
        return MiPushClient.getRegId(context);
    }

    @Override
    public String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.xiaomi.xmsf", 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_xiaomi");
        }
        return "";
    }

    @Override
    public void register(Context context) {
        if (TextUtils.isEmpty(miPushAppId) || TextUtils.isEmpty(miPushAppKey)) return;

        // Calls from any process other than the main one return without registering.
        if (!AndroidUtils.isMainProcess(context)) {
            return;
        }
        try {
            MiPushClient.registerPush(context, miPushAppId, miPushAppKey);
            // The token logged is whatever MiPushClient holds right after the register call.
            String token = getToken(context);
            LogUtils.i(TAG, "token =" + token);
            MiuiPushUtils.setAlias(context);
        }catch (Throwable e){
            LogUtils.i(TAG, "token =" + e.getMessage());
            QDasManager.onError(context, e, "error_xiaomi");
        }
    }

    @Override
    public void requestNotificationPermission() {

    }

    /***
     * 仅在静默时段之外接收推送：接收时间从静默结束的整点开始，到静默开始的整点结束。
     * */
    @Override
    public void setSilentTime(Context context, int startHour, int endHour) {
        // When endHour is 0, push is simply resumed and no accept window is set.
        if (endHour == 0) {
            turnOnPush(context);
        } else {
            // endHour is added to startHour and acts as the silent length in hours. For example,
            // start 22 with endHour 8 gives (8 + 22) % 24 = 6, so pushes are accepted from 6:00
            // until 22:00.
            int endTimeHour = (endHour + startHour) % 24;
            MiPushClient.setAcceptTime(context, endTimeHour, DEFAULT_CODE, startHour, DEFAULT_CODE, null);
        }
    }

    @Override
    public void turnOffPush(Context context) {
        if (context != null) {
            // Pausing and resuming pass the app id loaded in the constructor, which stays empty if
            // loading failed.
            MiPushClient.pausePush(context, miPushAppId);
        }
    }

    @Override
    public void turnOnPush(Context context) {
        MiPushClient.resumePush(context, miPushAppId);
    }

    @Override
    public void unregister(Context context) {
        if (context == null) return;
        try {
            MiPushClient.unregisterPush(context);
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_xiaomi");
        }
    }

}
