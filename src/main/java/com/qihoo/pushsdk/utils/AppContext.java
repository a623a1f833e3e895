package com.qihoo.pushsdk.utils;

import android.content.Context;

/** Holds the application context that the push SDK was started with. */
public class AppContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
