/*
 * Sends cache messages to Android's log through one shared instance: log writes at debug level,
 * info at info and error at error, each under the given tag.
 */
package diskcache;

import android.util.Log;

/** The disk cache's log. */
public final class Logger {
    public static final Logger instance = new Logger();

    private Logger() {
    }

    public void log(String tag, String message, Throwable error) {
        Log.d(tag, message, error);
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    public void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
