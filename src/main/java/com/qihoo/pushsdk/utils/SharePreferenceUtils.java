/*
 * Wraps one preference store as a process-wide instance. getInstance returns it, and each getter
 * and setter passes the held application context and a fixed key to SharedPrefsHelper. Boolean
 * values default to false, except the network switch, which defaults to true. Strings default to
 * "", and numbers to 0. Each string setter stores "" in place of null. An instance created with a
 * null context passes null on to SharedPrefsHelper for every call.
 */
package com.qihoo.pushsdk.utils;

import android.content.Context;

import push.prefs.SharedPrefsHelper;

/**
 * The push SDK's settings, kept in the "push_share" preferences through SharedPrefsHelper. Each
 * value has a getter and a setter under the same name.
 */
public class SharePreferenceUtils {
    /**
     * volatile so the unlocked first check in getInstance sees a fully built instance published by
     * another thread.
     */
    private static volatile SharePreferenceUtils instance;
    private final Context context;

    private SharePreferenceUtils(Context context) {
        // Keeps only the application context, so the shared instance does not hold on to an
        // Activity.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static SharePreferenceUtils getInstance(Context context) {
        // A first call with a null context creates an instance without a context. A later call
        // that brings a context replaces it. Once an instance has a context it is kept, whatever
        // later callers pass. Anyone still holding the earlier null-context instance keeps using
        // it.
        if (instance == null || (instance.context == null && context != null)) {
            synchronized (SharePreferenceUtils.class) {
                // Rechecked under the lock, so a thread that waited here keeps the instance
                // another thread just built when that instance already has a context.
                if (instance == null || (instance.context == null && context != null)) {
                    instance = new SharePreferenceUtils(context);
                }
            }
        }
        return instance;
    }

    public boolean getEnableNetwork() {
        // Defaults to true, so network use stays on until it is switched off.
        return SharedPrefsHelper.getBooleanValue(context, "key_enable_network", true);
    }

    public void setEnableNetwork(boolean value) {
        SharedPrefsHelper.put(context, "key_enable_network", value);
    }

    public boolean getNoCheckConect() {
        // The key strings, including spellings such as "conect", are the names stored on the
        // device. Changing a key here makes values already saved under the old name unreachable.
        return SharedPrefsHelper.getBooleanValue(context, "key_no_check_conect", false);
    }

    public void setNoCheckConect(boolean value) {
        SharedPrefsHelper.put(context, "key_no_check_conect", value);
    }

    public boolean getSupportMultiplex() {
        return SharedPrefsHelper.getBooleanValue(context, "key_support_multiplex", false);
    }

    public void setSupportMultiplex(boolean value) {
        SharedPrefsHelper.put(context, "key_support_multiplex", value);
    }

    public boolean getSupportOpenApi() {
        return SharedPrefsHelper.getBooleanValue(context, "key_support_open_api", false);
    }

    public void setSupportOpenApi(boolean value) {
        SharedPrefsHelper.put(context, "key_support_open_api", value);
    }

    public boolean getCloseSdkParseMessage() {
        return SharedPrefsHelper.getBooleanValue(context, "key_close_sdk_parse_message", false);
    }

    public void setCloseSdkParseMessage(boolean value) {
        SharedPrefsHelper.put(context, "key_close_sdk_parse_message", value);
    }

    public boolean getSupportFCMPush() {
        return SharedPrefsHelper.getBooleanValue(context, "key_support_f_c_m_push", false);
    }

    public void setSupportFCMPush(boolean value) {
        SharedPrefsHelper.put(context, "key_support_f_c_m_push", value);
    }

    public boolean getCloseThird() {
        return SharedPrefsHelper.getBooleanValue(context, "key_close_third", false);
    }

    public void setCloseThird(boolean value) {
        SharedPrefsHelper.put(context, "key_close_third", value);
    }

    public boolean getShareKeyCollectImei() {
        return SharedPrefsHelper.getBooleanValue(context, "key_share_key_collect_imei", false);
    }

    public void setShareKeyCollectImei(boolean value) {
        SharedPrefsHelper.put(context, "key_share_key_collect_imei", value);
    }

    public boolean getShareKeyDebugLog() {
        return SharedPrefsHelper.getBooleanValue(context, "key_share_key_debug_log", false);
    }

    public void setShareKeyDebugLog(boolean value) {
        SharedPrefsHelper.put(context, "key_share_key_debug_log", value);
    }

    public int getOppoPushVersionCode() {
        // Reads 0 when the value was never stored.
        return SharedPrefsHelper.getIntValue(context, "key_oppo_push_version_code", 0);
    }

    public void setOppoPushVersionCode(int value) {
        SharedPrefsHelper.put(context, "key_oppo_push_version_code", value);
    }

    public String getAppKey() {
        // "" stands for no value. setAppKey maps null to "", so a cleared key and a never-set key
        // read back the same.
        return SharedPrefsHelper.getStringValue(context, "key_app_key", "");
    }

    public void setAppKey(String value) {
        SharedPrefsHelper.put(context, "key_app_key", value == null ? "" : value);
    }

    public String getManufacturerDeviceToken() {
        return SharedPrefsHelper.getStringValue(context, "key_manufacturer_device_token", "");
    }

    public void setManufacturerDeviceToken(String value) {
        SharedPrefsHelper.put(context, "key_manufacturer_device_token", value == null ? "" : value);
    }

    public String getUniqueDeviceId() {
        // Each device identifier below has its own key and is kept as a plain string with no
        // format check.
        return SharedPrefsHelper.getStringValue(context, "key_unique_device_id", "");
    }

    public void setUniqueDeviceId(String value) {
        SharedPrefsHelper.put(context, "key_unique_device_id", value == null ? "" : value);
    }

    public String getSharedPreKeyAndroidId() {
        return SharedPrefsHelper.getStringValue(context, "key_shared_pre_key_android_id", "");
    }

    public void setSharedPreKeyAndroidId(String value) {
        SharedPrefsHelper.put(context, "key_shared_pre_key_android_id", value == null ? "" : value);
    }

    public String getSharedPreKeyDeviceM2() {
        return SharedPrefsHelper.getStringValue(context, "key_shared_pre_key_device_m2", "");
    }

    public void setSharedPreKeyDeviceM2(String value) {
        SharedPrefsHelper.put(context, "key_shared_pre_key_device_m2", value == null ? "" : value);
    }

    public String getSharedPreKeyOaid() {
        return SharedPrefsHelper.getStringValue(context, "key_shared_pre_key_oaid", "");
    }

    public void setSharedPreKeyOaid(String value) {
        SharedPrefsHelper.put(context, "key_shared_pre_key_oaid", value == null ? "" : value);
    }

    public String getDispatcherUrl() {
        return SharedPrefsHelper.getStringValue(context, "key_dispatcher_url", "");
    }

    public void setDispatcherUrl(String value) {
        SharedPrefsHelper.put(context, "key_dispatcher_url", value == null ? "" : value);
    }

    public String getNoticeChannel() {
        return SharedPrefsHelper.getStringValue(context, "key_notice_channel", "");
    }

    public void setNoticeChannel(String value) {
        SharedPrefsHelper.put(context, "key_notice_channel", value == null ? "" : value);
    }

    public String getSendTokenLastTime() {
        // Kept as a string, unlike the long event times below; callers choose its format and parse
        // it themselves.
        return SharedPrefsHelper.getStringValue(context, "key_send_token_last_time", "");
    }

    public void setSendTokenLastTime(String value) {
        SharedPrefsHelper.put(context, "key_send_token_last_time", value == null ? "" : value);
    }

    public long getGetuiAliveEventTime() {
        // Reads 0 until a time has been recorded.
        return SharedPrefsHelper.getLongValue(context, "key_getui_alive_event_time", 0L);
    }

    public void setGetuiAliveEventTime(long value) {
        SharedPrefsHelper.put(context, "key_getui_alive_event_time", value);
    }

    public long getJiguangAliveEventTime() {
        return SharedPrefsHelper.getLongValue(context, "key_jiguang_alive_event_time", 0L);
    }

    public void setJiguangAliveEventTime(long value) {
        SharedPrefsHelper.put(context, "key_jiguang_alive_event_time", value);
    }

    public long getUmengAliveEventTime() {
        return SharedPrefsHelper.getLongValue(context, "key_umeng_alive_event_time", 0L);
    }

    public void setUmengAliveEventTime(long value) {
        SharedPrefsHelper.put(context, "key_umeng_alive_event_time", value);
    }

    /**
     * Writes three keys in one call, each mapping null to "". This class has no getters for them.
     */
    public void setQDasUrl(String qdasUrl, String newQdasUrl, String qdasConfigUrl) {
        SharedPrefsHelper.put(context, "key_qdas_url", qdasUrl == null ? "" : qdasUrl);
        SharedPrefsHelper.put(context, "key_new_qdas_url", newQdasUrl == null ? "" : newQdasUrl);
        SharedPrefsHelper.put(context, "key_qdas_config_url", qdasConfigUrl == null ? "" : qdasConfigUrl);
    }
}
