package com.qihoo.manufacturer;

import android.content.Context;

/** Stand-in for the push manufacturer bridge's factory (closed SDK): FCM is not used. */
public class PushMangerFactory {
    public static boolean isUseFCM(Context context) {
        return false;
    }
}
