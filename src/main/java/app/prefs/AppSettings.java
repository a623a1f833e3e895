/*
 * Reads and writes a few app-wide settings in the private SharedPreferences file "app_settings",
 * always reached through the application instance. Each setter opens an editor and calls apply(),
 * so the in-memory value changes at once while the disk write happens later. The getters fall back
 * to an empty string or false when a key was never written.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.BaseApplication;

public class AppSettings {
    // 应用打开次数
    public static String openCountsKey = "app_open_counts_v1.2.2";
    // 渠道
    public static String channelKey = "app_channel";
    // 隐私条款是否同意
    public static String privacyAgreeKey = "PRIVACY_CLAUSE_IS_AGREE";
    public static String popShowAdsKey = "KEY_POP_SHOW_ADS";
    //坦克wiki数字x标记 ：键值
    public static String tankWikiPartsBadgeKey = "KEY_TANK_WIKI_PARTS_BADGE";
    //坦克wiki数字x标记 ：存储名
    public static String tankWikiPartsBadgeSpName = "SP_TANK_WIKI_PARTS_BADGE";

    /**
     * Returns the new count. A stored 4 gives 5, and a missing key reads as 0 and gives 1.
     */
    public static int incrementOpenCount() {
        int count = getSettingsPrefs(BaseApplication.getInstance()).getInt(openCountsKey, 0);
        // A negative stored value is treated as 0, so the count restarts at 1.
        if(count < 0) {
            count = 0;
        }
        count++;
        SharedPreferences.Editor editor = getSettingsPrefs(BaseApplication.getInstance()).edit();
        editor.putInt(openCountsKey, count);
        editor.apply();
        return count;
    }

    public static void setPrivacyAgree(boolean agree) {
        SharedPreferences.Editor editor = getSettingsPrefs(BaseApplication.getInstance()).edit();
        editor.putBoolean(privacyAgreeKey, agree);
        editor.apply();
    }

    public static void setChannel(String channel) {
        SharedPreferences.Editor editor = getSettingsPrefs(BaseApplication.getInstance()).edit();
        editor.putString(channelKey, channel);
        editor.apply();
    }

    public static void setPopShowAds(String popShowAds) {
        SharedPreferences.Editor editor = getSettingsPrefs(BaseApplication.getInstance()).edit();
        editor.putString(popShowAdsKey, popShowAds);
        editor.apply();
    }

    public static String getChannel() {
        return getSettingsPrefs(BaseApplication.getInstance()).getString(channelKey, "");
    }

    public static String getPopShowAds(){
        return getSettingsPrefs(BaseApplication.getInstance()).getString(popShowAdsKey,"");
    }

    /**
     * Every accessor in this class goes through here, so all the keys share this one file.
     */
    public static SharedPreferences getSettingsPrefs(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static boolean isPrivacyAgree() {
        return getSettingsPrefs(BaseApplication.getInstance()).getBoolean(privacyAgreeKey, false);
    }
}
