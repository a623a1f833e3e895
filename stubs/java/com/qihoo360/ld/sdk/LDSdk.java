package com.qihoo360.ld.sdk;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the LD device-id SDK (closed SDK). No OAID provider exists here: the OAID comes back
 * empty and unsupported; the Android id is read from Settings.Secure.
 */
public class LDSdk {
    public static final String SDK_VERSION = "stand-in";
    private static Context context;

    public static void init(Context ctx, LDConfig config) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static void getOAID(DeviceIdCallback callback) {
        if (callback != null) {
            callback.onValue(new DeviceIdInfo("", false));
        }
    }

    public static String getAndroidId() {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
