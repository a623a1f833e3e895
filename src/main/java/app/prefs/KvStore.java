/*
 * Stores typed values in MMKV's default instance, which DefaultKvHolder opens lazily after MMKV
 * has been initialised with the app context. The static initializer runs MMKV.initialize before
 * any method can be called, and kv.getValue() calls defaultMMKV only on first access, so
 * initialisation always comes first. put chooses the MMKV setter by the value's runtime type. The
 * getters take a default that is returned when the key is absent.
 */
package app.prefs;

import app.tabs.AppContextProvider;

import com.tencent.mmkv.MMKV;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Key-value store over MMKV. There is one shared store, and every typed accessor goes through
 * getMmkv(). Callers reach the one instance under any of its names
 * (instance, INSTANCE, ConfigStore, Prefs).
 */
public final class KvStore {
    @NotNull
    public static final KvStore instance = new KvStore();
    @NotNull
    public static final KvStore INSTANCE = instance;
    @NotNull
    public static final KvStore ConfigStore = instance;
    @NotNull
    public static final KvStore Prefs = instance;

    /**
     * Kotlin's one-argument lazy is synchronized, so concurrent first calls open the store only
     * once.
     */
    @NotNull
    public static final Lazy kv = LazyKt.lazy(DefaultKvHolder.instance);

    static {
        // Runs after the static fields above are set, but before any caller can reach getMmkv().
        MMKV.initialize(AppContextProvider.getAppContext());
    }

    private KvStore() {
    }

    /**
     * Only Boolean, Float, Integer, Long and String values are stored. Any other type, such as
     * Double, throws IllegalStateException, and so does a null value, whose message begins with
     * "null" because getSimpleName() is skipped.
     */
    public final void put(@NotNull String key, @Nullable Object value) {
        if (value instanceof Boolean) {
            getMmkv().putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            getMmkv().putFloat(key, ((Number) value).floatValue());
        } else if (value instanceof Integer) {
            getMmkv().putInt(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            getMmkv().putLong(key, ((Number) value).longValue());
        } else {
            if (!(value instanceof String)) {
                String message = new StringBuilder()
                        .append(value != null ? value.getClass().getSimpleName() : null)
                        .append(" Not Supported By CniaoSpUtils").toString();
                throw new IllegalStateException(message);
            }
            getMmkv().putString(key, (String) value);
        }
    }

    // Applies the default argument of getString: bit 2 of the mask selects a null default value.
    public static String getStringWithDefaults(KvStore store, String key, String defValue, int mask, Object marker) {
        // For example, a mask of 2 reads with a null default, while a mask of 0 uses defValue as
        // given.
        return store.getString(key, (mask & 2) != 0 ? null : defValue);
    }

    public final boolean getBoolean(@NotNull String key, boolean defValue) {
        return getMmkv().getBoolean(key, defValue);
    }

    public final int getInt(@NotNull String key, int defValue) {
        return getMmkv().getInt(key, defValue);
    }

    public final MMKV getMmkv() {
        return (MMKV) kv.getValue();
    }

    public final long getLong(@NotNull String key, long defValue) {
        return getMmkv().getLong(key, defValue);
    }

    @Nullable
    public final String getString(@NotNull String key, @Nullable String defValue) {
        return getMmkv().getString(key, defValue);
    }

    public final void remove(@NotNull String key) {
        // Removes the entry from the default MMKV instance, so later reads return the caller's
        // default.
        getMmkv().removeValueForKey(key);
    }
}
