package util;

import android.util.Log;

public class LogUtils2 {

    /** The exception with its stack trace, as one string for a log line. */
    public static String formatException(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
