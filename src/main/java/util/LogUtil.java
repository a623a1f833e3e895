package util;

import android.content.Context;
import android.util.Log;

/**
 * Log lines of the pay helpers, under their tag.
 */
public class LogUtil {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static boolean isWeixinInstalled(Context context) {
        return PayAppChecker.INSTANCE.isWeixinInstalled(context);
    }
}
