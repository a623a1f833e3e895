package com.qihoo.qdas;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the QDAS statistics SDK as the push SDK uses it (closed SDK, stats service not
 * rebuilt): errors go to logcat, events are dropped.
 */
public class QDasManager {
    public static void init(Context context) {
    }

    public static void onError(Context context, Throwable e, String tag) {
        Log.w("QDasManager", tag, e);
    }

    public static void onError(Context context, String message, String tag) {
        Log.w("QDasManager", tag + ": " + message);
    }

    public static void startAliveEvent(Context context) {
    }

    public static void onThirdPartyAliveEvent(Context context, String name) {
    }

    public static void notificationEnableEvent(Context context, Object model) {
    }

    public static void onRealtimeEvent(Context context, String eventName, Map<String, Object> event) {
    }
}
