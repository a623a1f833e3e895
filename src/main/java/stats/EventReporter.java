package stats;

import java.util.Collections;
import java.util.Map;

import android.util.Log;

/**
 * The app's click and usage statistics: each event is an id with optional string parameters.
 * No statistics service runs here, so events go to the log (tag "EventReporter").
 */
public final class EventReporter {
    public static final String TAG = "EventReporter";

    private EventReporter() {
    }

    /**
     * Sends what was gathered so far; with no statistics service it only logs.
     */
    public static void report() {
        Log.i(TAG, "report");
    }

    public static void report(String eventId) {
        report(eventId, Collections.<String, String>emptyMap());
    }

    public static void report(String eventId, Map<String, String> params) {
        Log.i(TAG, eventId + " " + params);
    }

    /**
     * The statistics service's device id; empty while no service runs.
     */
    public static String getQoaId() {
        return "";
    }

    public static void onLogout() {
        Log.i(TAG, "logout");
    }

    public static void onEvent(String eventId) {
        report(eventId);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        report(eventId, params);
    }
}
