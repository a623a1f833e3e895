package reportutil;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Bundle helpers of the AB-test SDK.
 */
public final class BundleUtils {

    private BundleUtils() {
    }

    /**
     * The bundle as a JSON object: a nested Bundle becomes an object, an array or collection an
     * array, anything else its JSON value. Null for a null bundle.
     */
    public static JSONObject toJson(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                json.put(key, toJsonValue(bundle.get(key)));
            } catch (Exception ignored) {
                // A value JSON cannot hold (a NaN) is left out.
            }
        }
        return json;
    }

    private static Object toJsonValue(Object value) {
        if (value instanceof Bundle) {
            return toJson((Bundle) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value != null && value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(toJsonValue(Array.get(value, i)));
            }
            return array;
        }
        return JSONObject.wrap(value);
    }
}
