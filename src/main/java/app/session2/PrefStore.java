package app.session2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The statistics SDK's key-value store: one SharedPreferences file, named by
 * SdkConstants.sharedPrefName (StatAgent.init puts the package name in front of it).
 */
public final class PrefStore {

    private PrefStore() {
    }

    public static SharedPreferences getPrefs(Context context) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        return ctx.getSharedPreferences(SdkConstants.sharedPrefName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return getPrefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return getPrefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    /** Writes what apply() still holds to the file before returning. */
    public static void flush() {
        Context ctx = AppContextHolder.getContext();
        if (ctx != null) {
            getPrefs(ctx).edit().commit();
        }
    }
}
