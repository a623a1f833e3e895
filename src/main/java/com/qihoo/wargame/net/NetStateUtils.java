/*
 * Static helpers for classifying the active connection and checking whether any network is up.
 * getAPNType maps the active NetworkInfo's type and mobile subtype to a NetWorkState.
 * isNetworkAvailable scans all networks for one that is connected or connecting.
 * isNetworkAvailableWithToast adds a fixed error toast when that check fails. Each method turns a
 * null context into NONE or false, and getAPNType and isNetworkAvailable also turn caught
 * exceptions into that negative result.
 */
package com.qihoo.wargame.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;

import app.route.Logger;
import app.widget.ToastUtils;

/**
 * 网络状态判断，获取当前网络类型
 */
@Keep
public class NetStateUtils {


    /**
     * The GPRS_ values are used for every mobile generation from 2G to 5G, not only GPRS.
     */
    @Keep
    public static enum NetWorkState {
        NONE, WIFI, GPRS_2G, GPRS_3G, GPRS_4G, GPRS_5G;
    }

    /**
     * Returns WIFI for Wi-Fi, a generation bucket for mobile, and NONE otherwise. Example: a
     * mobile network with subtype NETWORK_TYPE_LTE takes the mobile branch and ends as GPRS_4G.
     */
    public static NetWorkState getAPNType(Context context) {
        if (context == null) {
            return NetWorkState.NONE;
        }

        // Any exception, including a NullPointerException when getSystemService returns null, is
        // caught and yields NONE.
        try {
            NetWorkState netWorkState = NetWorkState.NONE;
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // No active network keeps the initial NONE. Other connection types, such as Ethernet,
            // fall through to NONE as well.
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netWorkState = NetWorkState.WIFI;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int mobileNetworkType = networkInfo.getSubtype();
                    // A subtype listed in none of the groups, such as NETWORK_TYPE_UNKNOWN, leaves
                    // NONE even while a mobile network is active.
                    if (mobileNetworkType == TelephonyManager.NETWORK_TYPE_NR) {
                        netWorkState = NetWorkState.GPRS_5G;
                    } else if (mobileNetworkType == TelephonyManager.NETWORK_TYPE_TD_SCDMA
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_EVDO_0
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_EVDO_A
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_UMTS
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_HSDPA
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_HSUPA
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_HSPA
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_EVDO_B
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_EHRPD
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                        netWorkState = NetWorkState.GPRS_3G;
                    } else if (mobileNetworkType == TelephonyManager.NETWORK_TYPE_GSM
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_GPRS
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_EDGE
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_CDMA
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_1xRTT
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_IDEN) {
                        netWorkState = NetWorkState.GPRS_2G;
                    } else if (mobileNetworkType == TelephonyManager.NETWORK_TYPE_LTE
                            || mobileNetworkType == TelephonyManager.NETWORK_TYPE_IWLAN) {
                        // IWLAN is grouped with LTE here, so it is reported as GPRS_4G.
                        netWorkState = NetWorkState.GPRS_4G;
                    }
                }
            }
            Logger.logDebug("NetStateUtils", "当前网络类型 : " + netWorkState);
            return netWorkState;
        } catch (Exception e) {
            return NetWorkState.NONE;
        }
    }

    /**
     * Returns true as soon as any network reports isConnectedOrConnecting, so a network that is
     * still connecting counts as available. A null context, manager or array gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (mgr == null) {
                return false;
            }

            NetworkInfo[] info = mgr.getAllNetworkInfo();
            if (info == null) {
                return false;
            }
            for (NetworkInfo network : info) {
                if (network.isConnectedOrConnecting()) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }

        // Reached when the array is empty, when no network is connected or connecting, or after a
        // swallowed throwable.
        return false;
    }

    /**
     * A null context returns false without a toast. Otherwise the toast appears only when
     * isNetworkAvailable returns false.
     */
    public static boolean isNetworkAvailableWithToast(Context context) {
        if (context == null) {
            return false;
        }

        if (isNetworkAvailable(context)) {
            return true;
        }

        showNetErrorToast(context);
        return false;
    }


    /**
     * The context parameter is never used; ToastUtils.showToast gets only the fixed message.
     */
    public static void showNetErrorToast(Context context) {
        final String message = "网络连接异常，请稍后重试";
        ToastUtils.showToast(message);
    }


}
