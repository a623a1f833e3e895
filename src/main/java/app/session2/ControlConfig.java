package app.session2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Lists that cloud control sends, each kept in a SharedPreferences file of its own name (e.g. the
 * event list "SP_EVENTLIST_FILE_NAME": event name to its JSON settings).
 */
public final class ControlConfig {

    private ControlConfig() {
    }

    private static SharedPreferences file(Context context, String name) {
        return context.getSharedPreferences(SdkConstants.sharedPrefName + "_" + name, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String name, Map<String, Object> values) {
        SharedPreferences.Editor editor = file(context, name).edit();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            editor.putString(e.getKey(), String.valueOf(e.getValue()));
        }
        editor.apply();
    }

    public static String getValue(Context context, String name, String key) {
        return file(context, name).getString(key, null);
    }

    /** Clears the whole list. */
    public static void remove(Context context, String name) {
        file(context, name).edit().clear().apply();
    }
}
