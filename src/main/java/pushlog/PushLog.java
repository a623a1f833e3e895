/*
 * Writes info and error lines to the Android log under one fixed tag.
 */
package pushlog;

import android.util.Log;

public class PushLog {
    private static final String TAG = "PushManager";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
