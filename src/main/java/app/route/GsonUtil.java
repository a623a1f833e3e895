/*
 * Thin wrappers around a shared Gson instance, taken from SdkInfo.gson when the class loads, that
 * turn objects into JSON, parse JSON back into objects or typed ArrayList results, and flatten an
 * org.json object into a string map. Failures are logged through Logger or swallowed, so callers
 * get "", null or an empty list instead of an exception.
 */
package app.route;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class GsonUtil {
    public static Gson gson = null;

    static {
        // If SdkInfo.gson is null at class load, toJsonString returns "" and fromJson returns
        // null.
        gson = SdkInfo.gson;
    }

    public static String toJsonString(Object obj) {
        String result = "";
        try {
            if (gson != null) {
                result = gson.toJson(obj);
            }
        } catch (Exception e) {
            Logger.logDebug("GsonUtil", new StringBuilder().append("GsonString: ").append(e.getMessage()).toString());
        }
        return result;
    }

    public static <T> T fromJson(String jsonString, Class<T> tClass) {
        T result = null;
        try {
            if (gson != null) {
                result = gson.fromJson(jsonString, tClass);
            }
        } catch (Exception e) {
            Logger.logDebug("GsonUtil", "gson解析失败：" + e.getMessage());
        }
        return result;
    }

    public static HashMap<String, String> jsonToMap(JSONObject content) {
        if (content == null) {
            return null;
        }
        try {
            HashMap<String, String> result = new HashMap<String, String>();
            Iterator<String> iterator = content.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Every value must be a JSON string; a number or a nested object makes the cast
                // fail, and the whole call returns null.
                String value = (String) content.get(key);
                result.put(key, value);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> ArrayList<T> listFromJson(String jsonString, Class<T> t) {
        try {
            // Builds the runtime type ArrayList<T> from the class token, which ArrayList.class
            // alone cannot express; without it Gson would fill the list with generic maps instead
            // of T.
            ParameterizedType ptype = $Gson$Types.newParameterizedTypeWithOwner(
                    null, ArrayList.class, t);
            return gson.fromJson(jsonString, ptype);
        } catch (Exception e) {
            Logger.logDebug("gson", "getListFromGson: " + e.getMessage());
        }
        return null;
    }

    public static <T> ArrayList<T> listFromJsonSafe(String jsonString, Class<T> t) {
        try {
            TypeToken<?> typeToken = TypeToken.getParameterized(ArrayList.class, t);
            Type listType = typeToken.getType();
            // Builds the same type through the public TypeToken API; any failure returns an empty
            // list rather than null.
            return gson.fromJson(jsonString, listType);
        } catch (Exception e) {
            return new ArrayList<T>();
        }
    }
}
