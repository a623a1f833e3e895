package com.vpush;

import android.content.Context;

/**
 * Stand-in for the vivo push bridge (closed SDK). The app reaches it by reflection only; there is
 * no vivo push service on this device, so it reports "not a vivo device".
 */
public class VPushManager {
    public static boolean isVIVODevice() {
        return false;
    }

    public static boolean checkVIVODevice(Context context) {
        return false;
    }

    public static int getVersionCode(Context context) {
        return 0;
    }
}
