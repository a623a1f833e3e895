package stats;

import java.util.Collections;
import java.util.Map;

import android.util.Log;

import app.ui.BaseApplication;
import nativecrash.StatAgent;

/**
 * The app's click and usage statistics: each event is an id with optional string parameters,
 * handed to the statistics SDK (StatAgent) once WarGameApp has started it.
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

    /**
     * Before the privacy terms are agreed the SDK is not started (WarGameApp.startStatistics), and
     * an event only goes to the log: handing it on would start the SDK early and without its app
     * key and servers.
     */
    public static void report(String eventId, Map<String, String> params) {
        Log.i(TAG, eventId + " " + params);
        if (StatAgent.initialized) {
            StatAgent.logEventMap(BaseApplication.getInstance(), eventId, params);
        }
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
