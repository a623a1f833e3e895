/*
 * Wraps one private SharedPreferences file, looked up again on every call through the application
 * instance, so BaseApplication must exist before any use. Writes use apply, which returns at once
 * and persists in the background.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.BaseApplication;

/** A small persistent cache of strings and numbers in the app's SharedPreferences. */
public class BaseCacheStore {
    public static final BaseCacheStore instance = new BaseCacheStore();

    private static final String NAME = "cache_store";

    protected BaseCacheStore() {
    }

    private SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void putString(String key, String value) {
        // apply reports no failure, so a caller cannot tell whether the value reached disk.
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
