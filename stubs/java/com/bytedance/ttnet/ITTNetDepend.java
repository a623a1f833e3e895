/*
 * Declares what the host app supplies to the network library: hosts and domains, stored settings,
 * cookie sharing, monitoring hooks, config callbacks and a GET.
 */
package com.bytedance.ttnet;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/** Stand-in for the ByteDance network library's host-app interface (closed SDK); the app's NetworkDepend implements it. */
public interface ITTNetDepend {
    Map<String, String> getTTNetServiceDomainMap();

    String getApiIHostPrefix();

    boolean isCronetPluginInstalled();

    Map<String, String> getHostReverseMap();

    int getAppId();

    boolean isPrivateApiAccessEnabled();

    String getHostSuffix();

    String getCdnHostSuffix();

    Context getContext();

    int checkHttpRequestException(Throwable ex, String[] hostUrl);

    String[] getConfigServers();

    void saveMapToProvider(Context ctx, Map<String, ?> map);

    void onShareCookieConfigUpdated(String domain);

    int getProviderInt(Context ctx, String key, int defaultValue);

    String getProviderString(Context ctx, String key, String defaultValue);

    String getShareCookieMainDomain();

    ArrayList<String> getCookieFlushPathList();

    void mobOnEvent(Context context, String tag, String label, JSONObject monitorObj);

    void monitorLogSend(String serviceName, JSONObject monitorObj);

    void onAppConfigUpdated(Context ctx, JSONObject appConfig);

    void onColdStartFinish();

    void onNetConfigUpdate(JSONObject netConfig, boolean isNewFormat);

    String executeGet(int maxBytes, String getUrl);
}
