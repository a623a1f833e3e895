package com.qihoo.manufacturer;

import android.content.Context;

/** Stand-in for the push manufacturer bridge's third-party status query (closed SDK): no vendor SDK to ask. */
public class ThirdPartyManager {
    private static final ThirdPartyManager INSTANCE = new ThirdPartyManager();

    public static ThirdPartyManager getInstance() {
        return INSTANCE;
    }

    public void queryPushStatus(Context context) {
    }
}
