/*
 * Wraps one named private SharedPreferences file, opening it from the application instance on the
 * first getPrefs() call and reusing it afterwards. Writes go through apply(), and both reads and
 * writes pass through the synchronized getPrefs().
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.BaseApplication;

public class NamedPrefs {
    public String name;
    public SharedPreferences prefs = null;

    public NamedPrefs(String name) {
        this.name = name;
    }
    
    public final synchronized SharedPreferences getPrefs() {
        // The check and the assignment both happen under the object's lock, so concurrent first
        // calls open the file only once.
        if (prefs == null) {
            prefs = BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static NamedPrefs create(String name) {
        return new NamedPrefs(name);
    }

    public synchronized void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }
}
