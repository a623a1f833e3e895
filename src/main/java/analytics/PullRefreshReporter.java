package analytics;

import android.util.Log;

/**
 * Counts pull-to-refresh gestures for the usage statistics; with no statistics service here it
 * writes a log line.
 */
public final class PullRefreshReporter {

    public static final PullRefreshReporter instance = new PullRefreshReporter();

    public void reportRefresh() {
        Log.d("PullRefreshReporter", "pull refresh");
    }
}
