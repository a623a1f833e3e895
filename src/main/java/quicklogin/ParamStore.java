/*
 * Typed key-value store for request parameters, backed by a ConcurrentHashMap. Getters cast the
 * stored object to the requested type and fall back to a default for null or absent keys. Putters
 * ignore null keys, and also null String and byte[] values, which ConcurrentHashMap would reject.
 */
package quicklogin;

import java.util.concurrent.ConcurrentHashMap;

public class ParamStore {

    public ConcurrentHashMap<String, Object> map;

    public ParamStore(int size) {
        // size is only the map's initial capacity; the store still grows past it.
        map = new ConcurrentHashMap<String, Object>(size);
    }


    public int getInt(String key, int defaultValue) {
        if (key != null && map.containsKey(key)) {
            // A value stored under another type throws ClassCastException; for example, getInt on
            // a key written with putLong.
            return (int) map.get(key);
        }
        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        if (key != null && map.containsKey(key)) {
            return (long) map.get(key);
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        if (key != null && map.containsKey(key)) {
            return (String) map.get(key);
        }
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (key != null && map.containsKey(key)) {
            return (boolean) map.get(key);
        }
        return defaultValue;
    }

    public void putInt(String key, int value) {
        if (key != null) {
            map.put(key, value);
        }
    }

    public void putLong(String key, long value) {
        if (key != null) {
            map.put(key, value);
        }
    }

    public void putString(String key, String value) {
        // A null value is ignored, so any earlier value under the key stays.
        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    public void putBoolean(String key, boolean value) {
        if (key != null) {
            map.put(key, value);
        }
    }

    public void putBytes(String key, byte[] value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    /**
     * Unlike the other getters there is no default: an absent key returns null.
     */
    public byte[] getBytes(String key) {
        if (key != null) {
            return (byte[]) map.get(key);
        }
        return null;
    }

    public String getString(String key) {
        // An absent or null key yields the empty string.
        return getString(key, "");
    }

    public int getIntOrZero(String key) {
        return getInt(key, 0);
    }

}
