package app.cache;

import store.BaseCacheStore;

/** Static access to the numbers of the app's cache store ({@link BaseCacheStore}). */
public final class CacheStore {
    private CacheStore() {
    }

    public static void putInt(String key, int value) {
        BaseCacheStore.instance.putInt(key, value);
    }

    public static int getInt(String key, int defValue) {
        return BaseCacheStore.instance.getInt(key, defValue);
    }
}
