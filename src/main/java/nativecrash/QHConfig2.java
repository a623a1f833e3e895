/*
 * Holds the SDK's process-wide settings as public static fields, with defaults set inline or in
 * the static block. Other code reads them through the getters; for example, isNativeEnabled gates
 * NativeCrashReporter.init, and isManualMode and isSafeMode stop uploadPendingCrash. Setters
 * change the fields or forward values to AppContextHolder and AgentUtil. setServerAddress
 * validates each of four base URLs on its own and derives endpoint URLs from them. None of the
 * fields is guarded by a lock; only broadcastRegistered is volatile, and only registerReceiver is
 * synchronized.
 */
package nativecrash;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import provider.ConfigProvider;
import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import internal.DefaultHttpClient;
import app.session2.PrefStore;
import app.session2.SdkConstants;

public class QHConfig2 {
    public static boolean enabled;
    /**
     * Bit mask tested by hasFlag; the static block sets it to 4 and setPerformanceLevel replaces
     * it.
     */
    public static int performanceLevel;
    public static boolean backgroundUpload;
    public static boolean debugMode;
    public static String appKey;
    public static String channel;
    public static boolean initialized;
    public static String deviceId;
    /**
     * Holds 1 for on and 0 for off; isManualMode counts only exactly 1 as on.
     */
    public static long manualMode;
    public static boolean manualSwitch;
    public static boolean uploadEnabled;
    /**
     * Uses the same 1/0 encoding as manualMode, and isSafeMode compares it with 1.
     */
    public static long safeModeFlag;
    public static boolean legacyFlag;
    /**
     * Both getFileNamePrefix and getLegacyPrefix return this value.
     */
    public static String fileNamePrefix = "";
    public static boolean fileNameUseAppkey;
    public static int retryCount;
    public static volatile boolean broadcastRegistered;
    public static Map<String, Boolean> abTestCache;
    /**
     * The reference is final, but getAbTestKeys hands out this same set, so callers that change it
     * change the shared state.
     */
    public static final Set<String> abTestKeys;
    /**
     * Public and not final, so the DefaultHttpClient assigned in the static block can be replaced;
     * getHttpClient returns whatever is stored at the time.
     */
    public static HttpTransport httpClient;
    public static boolean nativeEnabled = false;
    public static boolean reportingEnabled = false;
    public static ConfigProvider configProvider = null;
    public static String abTestPrefix = "com.qihoo.mysdk.report.abtest.";
    public static boolean defaultUploadEnabled = true;
    public static int sampleLevel = 1;
    /**
     * 10 * 1000 gives 10000 milliseconds, returned by getTimeoutMs.
     */
    public static int timeoutMs = 10    * 1000;
    public static boolean silentMode = false;
    public static boolean realtimeFlag;
    /**
     * When true, ReportSender also puts the LD SDK's OAID into the header as oaid_ld.
     */
    public static boolean enableGetOAIDFromLD = false;

    static {
        // Runs once at class load, after the inline initializers above. Most values here match
        // Java's defaults; the ones that differ are enabled true, performanceLevel 4, the two new
        // collections and the HTTP client.
        QHConfig2.enabled = true;
        QHConfig2.performanceLevel = 4;
        QHConfig2.backgroundUpload = false;
        QHConfig2.debugMode = false;
        QHConfig2.initialized = false;
        QHConfig2.manualMode = 0L;
        QHConfig2.manualSwitch = false;
        QHConfig2.uploadEnabled = false;
        QHConfig2.safeModeFlag = 0L;
        QHConfig2.legacyFlag = false;
        QHConfig2.fileNameUseAppkey = false;
        QHConfig2.retryCount = 0;
        QHConfig2.broadcastRegistered = false;
        abTestCache = new HashMap<String, Boolean>();
        abTestKeys = new HashSet<String>();
        QHConfig2.httpClient = new DefaultHttpClient();
    }

    public static boolean isNativeEnabled() {
        return nativeEnabled;
    }

    /**
     * The context is not used, and each call writes a log line.
     */
    public static boolean isDebugMode(final Context context) {
        AgentUtil.logInfo("QHConfig", "isDebugMode");
        return debugMode;
    }

    public static HttpTransport getHttpClient() {
        return QHConfig2.httpClient;
    }

    public static Set<String> getAbTestKeys() {
        return abTestKeys;
    }

    public static boolean isDefaultUploadEnabled() {
        return defaultUploadEnabled;
    }

    /**
     * The context is ignored; the result is just the static flag.
     */
    public static boolean isInitialized(final Context context) {
        return initialized;
    }

    public static boolean isEnabledBackgroundUpload() {
        AgentUtil.logInfo("QHConfig", "isEnabledBackgroundUpload");
        return backgroundUpload;
    }

    public static boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getFileNamePrefix() {
        return QHConfig2.fileNamePrefix;
    }

    @Deprecated
    public static String getLegacyPrefix() {
        return QHConfig2.fileNamePrefix;
    }

    public static boolean isFileNameUseAppkey() {
        return fileNameUseAppkey;
    }

    public static ConfigProvider getConfigProvider() {
        return QHConfig2.configProvider;
    }

    public static String getAbTestPrefix() {
        return QHConfig2.abTestPrefix;
    }

    public static int getRetryCount() {
        return QHConfig2.retryCount;
    }

    public static int getTimeoutMs() {
        return QHConfig2.timeoutMs;
    }

    /**
     * The context is ignored, and any value other than 1 counts as off.
     */
    public static boolean isManualMode(final Context context) {
        return QHConfig2.manualMode == 1L;
    }

    public static boolean isManualSwitch() {
        return QHConfig2.manualSwitch;
    }

    public static boolean isReportingEnabled() {
        return reportingEnabled;
    }

    public static boolean isSafeMode(final Context context) {
        return QHConfig2.safeModeFlag == 1L;
    }

    public static boolean isSilentMode() {
        return QHConfig2.silentMode;
    }

    public static boolean isRealtime() {
        return realtimeFlag;
    }

    public static boolean isEnableGetOAIDFromLD() {
        return enableGetOAIDFromLD;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setManualMode(final Context context, final boolean isManual) {
        // true is stored as 1 and false as 0, then registerReceiver runs whichever way the flag
        // was set.
        QHConfig2.manualMode = (isManual ? 1 : 0);
        registerReceiver(context);
    }

    public static void setSafeModeFlag(final Context context, final boolean isSafeMode) {
        // Unlike setManualMode, this only stores the value and does not call registerReceiver.
        QHConfig2.safeModeFlag = (isSafeMode ? 1 : 0);
    }

    public static boolean hasFlag(final int flag) {
        // True only when every bit of flag is also set in performanceLevel. With level 4,
        // hasFlag(4) is true, and hasFlag(6) is false because 4 & 6 is 4, not 6; hasFlag(0) is
        // always true.
        return (performanceLevel & flag) == flag;
    }

    @Deprecated
    public static boolean isLegacyFlag() {
        return QHConfig2.legacyFlag;
    }

    public static int getSampleLevel() {
        return QHConfig2.sampleLevel;
    }

    public static void setAppKey(final Context context, final String appkey) {
        // The log line includes the app key itself.
        AgentUtil.logInfo("QHConfig", "setAppkey: context: " + context + " appkey: " + appkey);
        try {
            // The context holder is set up before the key is stored, and then PrefStore is
            // flushed; any Throwable is logged and not rethrown.
            AppContextHolder.init(context);
            AgentUtil.storeAppKey(appkey);
            PrefStore.flush();
        } catch (Throwable t) {
            AgentUtil.logError("QHConfig", "setAppkey", t);
        }
    }

    public static void setVersionName(final String version) {
        AgentUtil.logInfo("QHConfig", "setVersionName: versionName: " + version);
        try {
            AppContextHolder.setVersionName(version);
        } catch (Throwable t) {
            AgentUtil.logError("QHConfig", "setVersionName", t);
        }
    }

    public static void setFileNameUseAppkey(final boolean isUse) {
        AgentUtil.logInfo("QHConfig", "setFileNameUseAppkey: fileNameUseAppkey: " + isUse);
        QHConfig2.fileNameUseAppkey = isUse;
    }

    public static void setPerformanceLevel(final int level) {
        AgentUtil.logInfo("QHConfig", "setPerformanceLevel: " + level);
        QHConfig2.performanceLevel = level;
    }

    public static boolean setServerAddress(final ReportConfig address) {
        // The warning is logged on every call, whatever address holds.
        AgentUtil.logInfo("QHConfig", (address != null) ? address.toString() : "address is null ");
        final String pageHint = "在Android P（即Android 9.0）开始，如果您的应用TargetSDK版本>=28，将默认禁止明文HTTP协议网络传输";
        AgentUtil.logWarn("QHConfig", pageHint, (Throwable)null);
        try {
            // Each of the four URLs sits in its own try, so a bad or null value only skips that
            // URL. A null address or a URL without a scheme throws inside each block, and that is
            // logged.
            final Uri uri = Uri.parse(address.serverUrl);
            // A URL is accepted when its scheme starts with the resolved prefix. Base B gives
            // report URL B + "/pstat/plog.php" and update URL B + "/update/update.php".
            if (uri.getScheme().startsWith(AgentUtil.resolveScheme(SdkConstants.schemePrefix))) {
                AppContextHolder.reportUrl = address.serverUrl + "/pstat/plog.php";
                AppContextHolder.updateUrl = address.serverUrl + "/update/update.php";
                AgentUtil.logInfo("QHConfig", "set serverUrl: " + address.serverUrl);
            }
            else {
                AgentUtil.logWarn("QHConfig", "修改Qdas SDK打点地址失败，格式应为：http(s)://xxx.xxx.xx", (Throwable)null);
            }
        }
        catch (Throwable e) {
            AgentUtil.logWarn("QHConfig", "serverUrl", e);
        }
        try {
            final Uri uri = Uri.parse(address.configServerUrl);
            if (uri.getScheme().startsWith(AgentUtil.resolveScheme(SdkConstants.schemePrefix))) {
                // The config server URL is stored as given, with no path appended.
                AppContextHolder.configServerUrl = address.configServerUrl;
                AgentUtil.logInfo("QHConfig", "set configServerUrl: " + address.configServerUrl);
            }
            else {
                AgentUtil.logWarn("QHConfig", "修改Qdas SDK云控地址失败，格式应为：http(s)://xxx.xxx.xx", (Throwable)null);
            }
        }
        catch (Throwable e) {
            AgentUtil.logWarn("QHConfig", "controlUrl", e);
        }
        try {
            final Uri uri = Uri.parse(address.abtestUrl);
            if (uri.getScheme().startsWith(AgentUtil.resolveScheme(SdkConstants.schemePrefix))) {
                // The abtest URL gets "/abtest/cloud.so" appended.
                AppContextHolder.abtestUrl = address.abtestUrl + "/abtest/cloud.so";
                AgentUtil.logInfo("QHConfig", "set abtestServerUrl: " + address.abtestUrl);
            }
            else {
                AgentUtil.logWarn("QHConfig", "修改Qdas SDK ABTest实验更新地址失败，格式应为：http(s)://xxx.xxx.xx", (Throwable)null);
            }
        }
        catch (Throwable e) {
            AgentUtil.logWarn("QHConfig", "abtestUrl", e);
        }
        try {
            final Uri activeUri = Uri.parse(address.appActiveUrl);
            if (activeUri.getScheme().startsWith(AgentUtil.resolveScheme(SdkConstants.schemePrefix))) {
                // One base gives two endpoints: B + "/app/acpt.do" and B + "/app/sdk.do".
                AppContextHolder.appActiveUrl = address.appActiveUrl + "/app/acpt.do";
                AppContextHolder.sdkUrl = address.appActiveUrl + "/app/sdk.do";
                AgentUtil.logInfo("QHConfig", "set appActiveUrl: " + address.appActiveUrl);
            }
            else {
                AgentUtil.logWarn("QHConfig", "修改Qdas SDK appActiveUrl地址失败，格式应为：http(s)://xxx.xxx.xx", (Throwable)null);
            }
        }
        catch (Throwable e) {
            AgentUtil.logWarn("QHConfig", "activeUrl", e);
        }
        // The method returns true even when every URL was rejected.
        return true;
    }

    public static synchronized void registerReceiver(final Context context) {
        try {
            // The flag is set only if getApplicationContext returns normally; with a null context
            // the exception is swallowed and broadcastRegistered keeps its old value.
            context.getApplicationContext();
            QHConfig2.broadcastRegistered = true;
            AgentUtil.logInfo("QHConfig", "has register broadcastReceiver");
        }
        catch (Exception ex) {}
    }
}
