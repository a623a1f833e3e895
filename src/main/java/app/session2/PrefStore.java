package app.session2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The statistics SDK's key-value store: one SharedPreferences file, named by
 * SdkConstants.sharedPrefName (StatAgent.init puts the package name in front of it).
 */
public final class PrefStore {

    private static SharedPreferences prefs;

    private PrefStore() {
    }

    public static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            Context app = context.getApplicationContext();
            prefs = (app != null ? app : context).getSharedPreferences(SdkConstants.sharedPrefName, Context.MODE_PRIVATE);
        }
        return prefs;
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
    public static synchronized void flush() {
        if (prefs != null) {
            prefs.edit().commit();
        }
    }
}
