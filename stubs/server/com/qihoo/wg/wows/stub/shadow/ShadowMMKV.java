/*
 * Keeps every value put through any MMKV instance in one static in-memory map, unlike MMKV, which
 * stores each instance's values apart and on disk.
 */
package com.qihoo.wg.wows.stub.shadow;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for MMKV's native key-value engine under Robolectric (its .so files are for Android
 * devices only): the calls the app makes keep the values in memory, emptied between tests.
 * Registered for every test in src/test/resources/robolectric.properties.
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    private static final Map<String, Object> values = new HashMap<>();
    private static MMKV defaultInstance;

    @Resetter
    public static void reset() {
        synchronized (values) {
            values.clear();
        }
        defaultInstance = null;
    }

    @Implementation
    protected static String initialize(Context context) {
        return context == null ? "" : context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Implementation
    protected static MMKV defaultMMKV() {
        if (defaultInstance == null) {
            defaultInstance = ReflectionHelpers.callConstructor(MMKV.class,
                    ReflectionHelpers.ClassParameter.from(long.class, 1L));
        }
        return defaultInstance;
    }

    private SharedPreferences.Editor put(String key, Object value) {
        synchronized (values) {
            values.put(key, value);
        }
        // The put methods give null here, whereas MMKV returns the instance itself as the editor,
        // so a chained call such as putInt(...).putString(...) fails with a NullPointerException.
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String key, T defValue) {
        synchronized (values) {
            Object v = values.get(key);
            return v == null ? defValue : (T) v;
        }
    }

    @Implementation
    protected SharedPreferences.Editor putBoolean(String key, boolean value) {
        return put(key, value);
    }

    @Implementation
    protected SharedPreferences.Editor putInt(String key, int value) {
        return put(key, value);
    }

    @Implementation
    protected SharedPreferences.Editor putLong(String key, long value) {
        return put(key, value);
    }

    @Implementation
    protected SharedPreferences.Editor putFloat(String key, float value) {
        return put(key, value);
    }

    @Implementation
    protected SharedPreferences.Editor putString(String key, String value) {
        return put(key, value);
    }

    @Implementation
    protected boolean getBoolean(String key, boolean defValue) {
        return get(key, defValue);
    }

    @Implementation
    protected int getInt(String key, int defValue) {
        return get(key, defValue);
    }

    @Implementation
    protected long getLong(String key, long defValue) {
        return get(key, defValue);
    }

    @Implementation
    protected float getFloat(String key, float defValue) {
        return get(key, defValue);
    }

    @Implementation
    protected String getString(String key, String defValue) {
        return get(key, defValue);
    }

    @Implementation
    protected void removeValueForKey(String key) {
        synchronized (values) {
            values.remove(key);
        }
    }
}
