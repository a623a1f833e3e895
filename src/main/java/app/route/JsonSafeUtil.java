/*
 * Reads one typed value from org.json objects and arrays without throwing. A null container, empty
 * key, missing key, wrong type or out-of-range index yields a fixed default of 0, null or ""
 * instead.
 */
package app.route;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonSafeUtil {

    public static int optInt(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) return 0;
        try {
            // has() is checked first, so a missing key returns the default without going through
            // the exception path.
            if (!json.has(key)) return 0;
            return json.getInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    public static JSONArray optJSONArray(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) return null;
        try {
            if (!json.has(key)) return null;
            return json.getJSONArray(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject optJSONObjectAt(JSONArray array, int index) {
        JSONObject result = null;

        if (array == null) return result;
        // The index must lie between 0 and length - 1; otherwise null is returned without touching
        // the array.
        if ((index < 0) || (index >= array.length())) return result;

        try {
            result = array.getJSONObject(index);
            return result;
        } catch (JSONException e) {
            return result;
        }
    }

    public static JSONObject optJSONObject(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) return null;
        try {
            if (!json.has(key)) return null;
            return json.getJSONObject(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String optString(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) return "";
        try {
            if (!json.has(key)) return "";
            // getString returns non-string values in text form; for example, the number 5 comes
            // back as "5".
            return json.getString(key);
        } catch (Exception e) {
            return "";
        }
    }
}
