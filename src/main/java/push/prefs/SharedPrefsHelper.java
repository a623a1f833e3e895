/*
 * Typed access to one private SharedPreferences file, fronted by a process-wide in-memory map from
 * key to last known value. put and remove write through to the file and update the map,
 * getStringWithCache reads the map first, and clearAll empties both. The map is held by a
 * SoftReference and can vanish under memory pressure, so cacheValue recreates it and getCached
 * then misses.
 */
package push.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the private "push_share" preferences file. With a null context, reads return their default
 * and writes do nothing, except getAll and clearAll, which need a non-null context.
 */
public class SharedPrefsHelper {

    private static final String PREF_NAME = "push_share";

    /**
     * May be null or hold a collected map. Only cacheValue creates a new one.
     */
    public static SoftReference<Map<String, Object>> memoryCache;

    public static SharedPreferences getPrefs(Context ctx) {
        if (ctx == null) {
            return null;
        }

        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }


    public static boolean contains(Context ctx, String key) {
        SharedPreferences p = getPrefs(ctx);
        if (p == null) {
            return false;
        }

        return p.contains(key);
    }


    public static float getFloat(Context ctx, String key, float defValue) {
        SharedPreferences p = getPrefs(ctx);
        if (p == null) {
            return defValue;
        }

        return p.getFloat(key, defValue);
    }


    public static int getIntValue(Context ctx, String key, int defValue) {
        SharedPreferences p = getPrefs(ctx);
        if (p == null) {
            return defValue;
        }

        return p.getInt(key, defValue);
    }


    public static long getLongValue(Context ctx, String key, long defValue) {
        SharedPreferences p = getPrefs(ctx);

        if (p == null) {
            return defValue;
        }

        return p.getLong(key, defValue);
    }


    public static boolean getBooleanValue(Context ctx, String key, boolean defValue) {
        SharedPreferences p = getPrefs(ctx);
        if (p == null) {
            return defValue;
        }

        return p.getBoolean(key, defValue);
    }


    public static String getStringValue(Context ctx, String key, String defValue) {
        SharedPreferences p = getPrefs(ctx);
        if (p == null) {
            return defValue;
        }

        return p.getString(key, defValue);
    }


    public static Map<String, ?> getAll(Context ctx) {
        SharedPreferences p = getPrefs(ctx);
        return p.getAll();
    }


    public static void remove(Context ctx, String key) {
        SharedPreferences p = getPrefs(ctx);
        if (p == null) {
            return;
        }

        SharedPreferences.Editor editor = p.edit();
        editor.remove(key);
        editor.commit();
        // Caches null for the key, so later cached reads miss and go back to the file.
        cacheValue(key, null);
    }


    /**
     * Returns null when the key is absent or the type name is not one of string, boolean, int,
     * long, float or string_set, matched ignoring case.
     */
    public static Object readTyped(Context ctx, String key, String type) {
        Object value = null;
        if (!contains(ctx, key)) {
            return null;
        }

        if (type.equalsIgnoreCase("string")) {
            value = getStringValue(ctx, key, null);

        } else if (type.equalsIgnoreCase("boolean")) {
            value = getBooleanValue(ctx, key, false);

        } else if (type.equalsIgnoreCase("int")) {
            value = getIntValue(ctx, key, 0);

        } else if (type.equalsIgnoreCase("long")) {
            value = getLongValue(ctx, key, 0);

        } else if (type.equalsIgnoreCase("float")) {
            value = getFloat(ctx, key, 0.0f);

        } else if (type.equalsIgnoreCase("string_set")) {
            // contains returned true above, so ctx and the prefs from getPrefs are non-null here.
            value = getPrefs(ctx).getStringSet(key, null);
        }

        return value;
    }


    public static synchronized <T> void put(Context ctx, String key, T value) {
        SharedPreferences p = getPrefs(ctx);
        if (p == null) {
            return;
        }

        // Skips the write when the cached value is equal. value must be non-null, because equals
        // is called on it.
        if (value.equals(getCached(key))) {
            return;
        }

        SharedPreferences.Editor editor = p.edit();
        // Only Boolean, String, Integer, Long and Float values are written. The checks are
        // separate ifs, but a value matches at most one of them.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }

        if (value instanceof String) {
            editor.putString(key, (String) value);
        }

        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }

        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }

        if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }

        // commit writes synchronously, before the value is cached.
        editor.commit();
        cacheValue(key, value);
    }


    public static void clearAll(Context ctx) {
        SharedPreferences p = getPrefs(ctx);
        SharedPreferences.Editor editor = p.edit();
        editor.clear();
        editor.commit();
        clearCache();
    }


    /**
     * The third argument is passed to readTyped as the type name, for example "int". A hit returns
     * the cached value as text, whatever its type. On a miss the typed read is cached, including
     * null, and null comes back as the string "null". Example: a stored int 5 read with "int"
     * caches Integer 5 and returns "5".
     */
    public static synchronized String getStringWithCache(Context ctx, String key, String defVal) {
        Object value = getCached(key);
        if (value != null) {
            return value + "";
        }

        value = readTyped(ctx, key, defVal);
        cacheValue(key, value);
        return value + "";
    }


    public static synchronized void cacheValue(String key, Object value) {
        Map<String, Object> cache;
        // A new map is made in two cases: when there is no reference yet, or when the referenced
        // map was collected.
        if (memoryCache == null) {
            cache = new HashMap<String, Object>();
            memoryCache = new SoftReference<Map<String, Object>>(cache);

        } else {
            cache = memoryCache.get();
        }

        if (cache == null) {
            cache = new HashMap<String, Object>();
            memoryCache = new SoftReference<Map<String, Object>>(cache);
        }

        cache.put(key, value);
    }


    /**
     * Returns null both for a miss and for a key cached as null, and never creates the map.
     */
    public static Object getCached(String key) {
        Map<String, Object> cache;
        if (memoryCache != null) {
            cache = memoryCache.get();
            if (cache != null) {
                return cache.get(key);
            }
        }

        return null;
    }


    public static void clearCache() {
        Map<String, Object> cache;
        if (memoryCache != null) {
            cache = memoryCache.get();
            if (cache != null) {
                cache.clear();
            }
        }
    }

}
