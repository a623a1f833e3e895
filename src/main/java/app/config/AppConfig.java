/*
 * Holds static app settings; the debug-URL switch is read once from the key-value store when the
 * class loads.
 */
package app.config;

import app.prefs.KvStore;

public class AppConfig {
    /**
     * 是否启用测试ip：true，线上ip：false
     */
    public static boolean debugUrlEnabled = KvStore.ConfigStore.getBoolean("key_debug_url", false);

    public static boolean sdkFlag = false;

    /**
     * 渠道名称
     */
    public static String channelName = "ch_huawei";
}
