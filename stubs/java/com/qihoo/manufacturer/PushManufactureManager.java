package com.qihoo.manufacturer;

import android.content.Context;

/**
 * Stand-in for the push manufacturer bridge's vendor selector (closed SDK). No vendor push service
 * runs here, so no vendor channel is chosen and the calls do nothing.
 */
public class PushManufactureManager {
    private static final PushManufactureManager INSTANCE = new PushManufactureManager();

    public static PushManufactureManager getInstance() {
        return INSTANCE;
    }

    public AbstractPushManager getPushManufacturer(Context context) {
        return null;
    }

    public void register(Context context) {
    }

    public void turnOnPush(Context context) {
    }

    public void turnOffPush(Context context) {
    }
}
