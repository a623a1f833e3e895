/*
 * Static accessors over BaseCacheStore.instance for a set of string and int keys. For "ctc",
 * "cu_cache_info" and "wocu_cache_info", getters turn a null or empty stored value into "", and
 * setters remove the key on null or empty input instead of storing it. The id and subid accessors
 * pass values straight through.
 */
package cache;

import android.text.TextUtils;

import store.BaseCacheStore;

public class CacheStore extends BaseCacheStore {

    public static String getCtc() {
        String string = BaseCacheStore.instance.getString("ctc");
        return TextUtils.isEmpty(string) ? "" : string;
    }

    public static void setCtc(String str) {
        if (TextUtils.isEmpty(str)) {
            BaseCacheStore.instance.remove("ctc");
        } else {
            BaseCacheStore.instance.putString("ctc", str);
        }
    }

    public static String getCuCacheInfo() {
        String string = BaseCacheStore.instance.getString("cu_cache_info");
        return TextUtils.isEmpty(string) ? "" : string;
    }

    public static void setCuCacheInfo(String str) {
        if (TextUtils.isEmpty(str)) {
            BaseCacheStore.instance.remove("cu_cache_info");
        } else {
            BaseCacheStore.instance.putString("cu_cache_info", str);
        }
    }

    public static String getWocuCacheInfo() {
        String string = BaseCacheStore.instance.getString("wocu_cache_info");
        return TextUtils.isEmpty(string) ? "" : string;
    }

    public static void setWocuCacheInfo(String str) {
        if (TextUtils.isEmpty(str)) {
            BaseCacheStore.instance.remove("wocu_cache_info");
        } else {
            BaseCacheStore.instance.putString("wocu_cache_info", str);
        }
    }
    public static void setXwSubid(int id) {
        BaseCacheStore.instance.putInt("xw-subid",id);
    }
    public static void setCuSubid(int id) {
        BaseCacheStore.instance.putInt("cu-subid", id);
    }
    /**
     * CacheStore.instance is the static field inherited from BaseCacheStore, the same store the
     * other accessors use. Unlike setCtc, setXwId and setCuId store whatever string they receive.
     */
    public static String getXwId() {
        return CacheStore.instance.getString("xw-id");
    }
    public static void setXwId(String _id) {
        CacheStore.instance.putString("xw-id", _id);
    }
    public static String getCuId() {
        return CacheStore.instance.getString("cu-id");
    }
    public static void setCuId(String _id) {
        CacheStore.instance.putString("cu-id", _id);
    }
    /**
     * Returns -1 when no value is stored under the key.
     */
    public static int getXwSubid() {
        return CacheStore.instance.getInt("xw-subid",-1);
    }
    public static int getCuSubid() {
        return CacheStore.instance.getInt("cu-subid",-1);
    }
}
