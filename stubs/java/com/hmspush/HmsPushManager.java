package com.hmspush;

import android.content.Context;

/**
 * Stand-in for the Huawei push bridge (closed SDK). The app reaches it by reflection only; there
 * is no HMS on this device, so it reports "not a Huawei device".
 */
public class HmsPushManager {
    public static boolean isHwDevice() {
        return false;
    }

    public static boolean checkHWDevice(Context context) {
        return false;
    }

    public static int getVersionCode(Context context) {
        return 0;
    }
}
