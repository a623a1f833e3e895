package app.session2;

import org.json.JSONObject;

/**
 * JSON helpers of the statistics SDK that never throw: a failed read gives the default, a failed
 * write is logged.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    public static long optLong(JSONObject json, String key, long def) {
        if (json == null || !json.has(key)) {
            return def;
        }
        try {
            return json.getLong(key);
        } catch (Throwable t) {
            return def;
        }
    }

    public static String optString(JSONObject json, String key, String def) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return def;
        }
        try {
            return json.getString(key);
        } catch (Throwable t) {
            return def;
        }
    }

    public static void put(JSONObject json, String key, Object value) {
        if (json == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Throwable t) {
            AgentUtil.logError("Json", key, t);
        }
    }

    /** Puts key into the object held under parent, creating that object when missing. */
    public static void putNested(JSONObject json, String parent, String key, Object value) {
        if (json == null) {
            return;
        }
        JSONObject child = json.optJSONObject(parent);
        if (child == null) {
            child = new JSONObject();
            put(json, parent, child);
        }
        put(child, key, value);
    }
}
