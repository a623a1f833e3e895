/*
 * SDK-wide static state: app key and id, the session key set from outside, two Gson instances, the
 * screen size, and the user-agent string built from version, channel and device data. The static
 * block reads the default display size when the class first loads, so BaseApplication must already
 * exist by then, and nothing here refreshes the size afterwards. agentPrefix is also set in that
 * block, before any method can run.
 */
package app.route;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;

import app.ui.BaseApplication;
import json.GsonProvider;

public class SdkInfo {
    public static String appKey = "YOUR_APP_KEY";
    public static String appId = "YOUR_APP_ID";
    public static String sessionKey;
    /**
     * gson comes configured from GsonProvider; plainGson uses Gson's default settings.
     */
    public final static Gson gson = GsonProvider.getGson();
    public final static Gson plainGson = new Gson();
    public static int screenWidth;
    public static int screenHeight;
    public static String agentPrefix;

    public static String getVersionTag() {
        String version = AppUtils.getVersionName();
        if (TextUtils.isEmpty(version)) {
            version = "0.0.0";
        }

        String buildNum = AppUtils.getVersionCode();
        if (TextUtils.isEmpty(buildNum)) {
            buildNum = "0";
        }
        // Example: version name "1.2.3" and code "45" give agentPrefix followed by "1.2.3-45";
        // missing values become "0.0.0" and "0".
        return agentPrefix + version + "-" + buildNum;
    }

    public static String getUserAgent() {
        String channel = AppUtils.getChannel();
        // Four fields joined by ';': version tag, channel, Android release and device model.
        String ua = getVersionTag() + ";" + channel + ";" + android.os.Build.VERSION.RELEASE + ";" + Build.MODEL;
        return ua;
    }

    static {
        WindowManager wm = (WindowManager)(BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        agentPrefix = "wargame-android-";
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static void setSessionKey(String sessionKey) {
        SdkInfo.sessionKey = sessionKey;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
