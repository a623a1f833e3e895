/*
 * Supplies fixed settings to the network library through its ITTNetDepend interface: a
 * service-domain map, a host prefix and suffixes, an app id and two enabled flags. The only
 * per-instance state is the Context passed to the constructor, returned by getContext. Update,
 * cookie, monitoring and provider-storage callbacks do nothing. Provider lookups,
 * getHostReverseMap, getShareCookieMainDomain, getCookieFlushPathList and executeGet return 0 or
 * null without reading their arguments.
 */
package diskcache;

import android.content.Context;

import com.bytedance.ttnet.ITTNetDepend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkDepend implements ITTNetDepend {
    public Context context;
    public NetworkDepend(Context context) {
        this.context = context;
    }

    @Override
    public Map<String, String> getTTNetServiceDomainMap() {
        Map<String, String> map = new HashMap<>();
        map.put("httpdns", "xxx.xx.xxx");
        map.put("netlog", "xxx.xx.xxx");
        map.put("boe", "xxx.xx.xxx");
        return map;
    }
    
    @Override
    public String getApiIHostPrefix() {
        return "ib";
    }
    
    @Override
    public boolean isCronetPluginInstalled() {
        return true;
    }
    
    @Override
    public Map<String, String> getHostReverseMap() {
        return null;
    }
    
    @Override
    public int getAppId() {
        return 1234;
    }
    
    @Override
    public boolean isPrivateApiAccessEnabled() {
        return true;
    }
    
    @Override
    public String getHostSuffix() {
        return "apihost.example";
    }
    
    @Override
    public String getCdnHostSuffix() {
        return "cdnhost.example";
    }
    
    @Override
    public Context getContext() {
        return this.context;
    }
    
    @Override
    public int checkHttpRequestException(Throwable ex, String[] hostUrl) {
        return 0;
    }
    
    @Override
    public String[] getConfigServers() {
        return new String[0];
    }
    
    @Override
    public void saveMapToProvider(Context ctx, Map<String, ?> map) {

    }
    
    @Override
    public void onShareCookieConfigUpdated(String domain) {

    }
    
    @Override
    public int getProviderInt(Context ctx, String key, int defaultValue) {
        // Returns 0 rather than defaultValue, whatever key is requested.
        return 0;
    }
    
    @Override
    public String getProviderString(Context ctx, String key, String defaultValue) {
        return null;
    }
    
    @Override
    public String getShareCookieMainDomain() {
        return null;
    }
    
    @Override
    public ArrayList<String> getCookieFlushPathList() {
        return null;
    }
    
    @Override
    public void mobOnEvent(Context context, String tag, String label, JSONObject monitorObj) {

    }
    
    @Override
    public void monitorLogSend(String serviceName, JSONObject monitorObj) {

    }
    
    @Override
    public void onAppConfigUpdated(Context ctx, JSONObject appConfig) {

    }
    
    @Override
    public void onColdStartFinish() {

    }
    
    @Override
    public void onNetConfigUpdate(JSONObject netConfig, boolean isNewFormat) {
    
    }
    
    @Override
    public String executeGet(int maxBytes, String getUrl) {
        return null;
    }
}
