/*
 * Static helpers that ask Android's ConnectivityManager about the active network's type,
 * availability and connection state, and check strings as IPv4 addresses or web URLs. Each
 * connectivity method fetches the system service itself and returns false when the service or
 * active network is missing; the only shared state is the compiled IPv4 pattern.
 */
package com.qihoo.pushsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;

import com.qihoo.qdas.QDasManager;

import java.util.regex.Pattern;

public class NetUtils {
    private static final String TAG = "NetUtils";

    /**
     * 判断是否为wifi网络
     */
    public static boolean isWiFi(Context context) {

        // A null context yields false before any system service is requested.
        if (context == null) {
            return false;
        }

        boolean isWifi = false;

        try {
            final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo netWorkInfo = manager.getActiveNetworkInfo();

                if (netWorkInfo != null) {

                    // The type name is compared ignoring case, so any other network type leaves
                    // the result false.
                    if ("WIFI".equalsIgnoreCase(netWorkInfo.getTypeName())) {
                        isWifi = true;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure while querying is reported to QDasManager and the method falls back to
            // false.
            QDasManager.onError(context, e, "error_qihoo");
        }
        return isWifi;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean networkAvailable(Context context) {

        boolean ret = false;

        // Unlike isWiFi, the context is used directly, so callers must pass a non-null one.
        final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            LogUtils.e(TAG, "networkAvailable connectivity == null");
        } else {
            if (connectivity.getActiveNetworkInfo() != null) {
                ret = connectivity.getActiveNetworkInfo().isAvailable();
            }
        }

        return ret;
    }

    /**
     * 判断网络是否连接
     */
    public static boolean networkIsConnected(Context context) {
        boolean isConnected = false;
        final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            LogUtils.e(TAG, "networkIsConnected connectivity == null");
        } else {
            final NetworkInfo info = connectivity.getActiveNetworkInfo();

            // All three checks must hold, so a network that is available but still connecting
            // reports false.
            if (info != null && info.isAvailable() && info.isConnected()) {
                isConnected = info.isConnected();
            }
        }

        return isConnected;
    }

    /**
     * 获取当前netType，固定返回空字符串
     */
    public static String getNetworkType(Context context) {
        return "";
    }

    /**
     * 获取当前连接的wifi名称，固定返回"ssid"
     */
    public static String getSSID(Context context) {
        return "ssid";
    }

    private static final Pattern PATTERN = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    // 接受IPv4地址或任意非空字符串
    public static boolean validate(final String ip) {

        return (PATTERN.matcher(ip).matches() || !TextUtils.isEmpty(ip));
    }

    public static boolean validateUrl(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }
}
