/*
 * Implements ReportSink by turning each record call into a map of string values and logging it as
 * a StatAgent event named by the field argument. Numbers go in through String.valueOf, so the
 * event holds their text.
 */
package app.report2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.session2.AppContextHolder;
import nativecrash.StatAgent;

/**
 * Records each value as a statistics event named after its field (StatAgent.logEventMap); values
 * recorded before the statistics SDK has a context are dropped.
 */
public class DefaultReportSink implements ReportSink {

    private static void send(String field, Map<String, String> values) {
        Context context = AppContextHolder.getContext();
        // The context is read on every call; when it is null the map is discarded, with no queue
        // or retry.
        if (context != null) {
            StatAgent.logEventMap(context, field, values);
        }
    }

    @Override
    public void recordBoolean(String field, boolean success) {
        Map<String, String> values = new HashMap<>();
        // For example, recordBoolean("login", true) logs the event "login" with {"success":
        // "true"}.
        values.put("success", String.valueOf(success));
        send(field, values);
    }

    @Override
    public void recordEvent(String field, int i, int i1, int i2, int i3) {
        Map<String, String> values = new HashMap<>();
        // The four ints go out as v0 to v3 in argument order.
        values.put("v0", String.valueOf(i));
        values.put("v1", String.valueOf(i1));
        values.put("v2", String.valueOf(i2));
        values.put("v3", String.valueOf(i3));
        send(field, values);
    }

    @Override
    public void recordInt(String field, int v) {
        Map<String, String> values = new HashMap<>();
        values.put("value", String.valueOf(v));
        send(field, values);
    }

    @Override
    public void recordTiming(String field, int t, int dStart, int dLoading, int d) {
        Map<String, String> values = new HashMap<>();
        // The keys are t, start, loading and d, taken in argument order, so recordTiming("open",
        // 1, 20, 35, 60) gives {t=1, start=20, loading=35, d=60}.
        values.put("t", String.valueOf(t));
        values.put("start", String.valueOf(dStart));
        values.put("loading", String.valueOf(dLoading));
        values.put("d", String.valueOf(d));
        send(field, values);
    }
}
