package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * Stand-in for the OPPO (heytap) push client (closed SDK, push service not rebuilt). No OPPO push
 * service is on this device, so isSupportPush is false and nothing registers.
 */
public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
    }

    public static void unRegister() {
    }

    public static void pausePush() {
    }

    public static void resumePush() {
    }

    public static int getPushVersionCode() {
        return 0;
    }

    public static String getPushVersionName() {
        return "";
    }

    public static void requestNotificationPermission() {
    }
}
