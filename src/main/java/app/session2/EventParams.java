package app.session2;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import nativecrash.CrashLevel;

/**
 * Builds the JSON of one report entry: a custom event, an error, or a native crash.
 */
public final class EventParams {

    private EventParams() {
    }

    /** A custom event: its id, label, parameters, count and the session it happened in. */
    public static JSONObject build(Context context, String eventId, String label, Map<String, ?> params,
                                   int acc, String extra, CrashLevel crashLevel, long time) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", eventId);
        if (label != null) {
            json.put("label", label);
        }
        JSONObject attrs = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                attrs.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
            }
        }
        json.put("attrs", attrs);
        json.put("acc", acc);
        if (extra != null) {
            json.put("ex", extra);
        }
        if (crashLevel != null) {
            json.put("cl", crashLevel.name());
        }
        json.put("ts", time);
        json.put("sid", SessionUtil.getSessionId(context));
        return json;
    }

    /** An error: its text, type, level, where it happened and the common facts. */
    public static JSONObject build(String error, String type, String level, String extraInfo, long time,
                                   JSONObject commonInfo) throws Exception {
        JSONObject json = new JSONObject();
        json.put("e", error);
        if (type != null) {
            json.put("t", type);
        }
        json.put("l", level);
        json.put("ex", extraInfo);
        json.put("ts", time);
        json.put("ci", commonInfo);
        return json;
    }

    /** A native crash: the base64 gzip of the dump and whether it is whole. */
    public static JSONObject build(String data, String level, String version, long time, String sdkVersion,
                                   boolean complete) throws Exception {
        JSONObject json = new JSONObject();
        json.put("data", data);
        json.put("l", level);
        json.put("v", version);
        json.put("ts", time);
        json.put("sdk", sdkVersion);
        json.put("complete", complete);
        return json;
    }
}
