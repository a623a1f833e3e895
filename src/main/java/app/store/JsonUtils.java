/*
 * Converts between String-keyed maps and JSON object text with org.json. mapToJson and jsonToMap
 * only forward to toJson and parseMap.
 */
package app.store;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Flat maps to JSON objects and back. */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static String toJson(Map<String, ?> map) {
        // A null map gives the text of an empty object, "{}".
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    public static String mapToJson(Map<String, ?> map) {
        return toJson(map);
    }

    /** The members of a JSON object; an empty map when json is not one. */
    public static HashMap<String, Object> parseMap(String json) {
        HashMap<String, Object> map = new HashMap<>();
        if (json == null || json.isEmpty()) return map;
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // opt keeps nested values as JSONObject or JSONArray instances, not as maps or
                // lists.
                map.put(key, obj.opt(key));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    public static HashMap<String, Object> jsonToMap(String json) {
        return parseMap(json);
    }
}
