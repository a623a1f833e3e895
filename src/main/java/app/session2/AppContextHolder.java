package app.session2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Random;

import app.control.BitFlags;

/**
 * The statistics SDK's context and its settings: the server addresses (set by
 * QHConfig2.setServerAddress) and the values that cloud control stores (CloudControl.syncFromServer).
 */
public final class AppContextHolder {

    public static final String SDK_VERSION = "2.17.10";

    /** Reports: base + /pstat/plog.php. */
    public static String reportUrl;
    /** Updates: base + /update/update.php. */
    public static String updateUrl;
    /** Cloud control base; CloudControl appends /su/index.php. */
    public static String configServerUrl;
    public static String abtestUrl;
    /** Activation: base + /app/acpt.do. */
    public static String appActiveUrl;
    /** Ad events and retention: base + /app/sdk.do. */
    public static String sdkUrl;

    /** "dcsdk" errors sent in this process (StatAgent.postErrorInfo sends three at most). */
    public static int errorReportCount = 0;

    private static Context context;
    private static String versionName;
    private static final Random random = new Random();

    private AppContextHolder() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            setContext(ctx);
        }
    }

    public static void setContext(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }

    /** The application context of ctx; the held one when ctx is null. */
    public static Context getAppContext(Context ctx) {
        if (ctx == null) {
            return context;
        }
        Context app = ctx.getApplicationContext();
        return app != null ? app : ctx;
    }

    /** Reads the stored settings: the app key and the version, into the process. */
    public static void load(Context ctx) {
        init(ctx);
        AgentUtil.getAppKey(ctx);
        if (TextUtils.isEmpty(versionName)) {
            versionName = PrefStore.getString(ctx, "version_name", null);
        }
    }

    public static void setVersionName(String version) {
        versionName = version;
        if (context != null) {
            PrefStore.putString(context, "version_name", version);
        }
    }

    public static String getVersion() {
        return versionName;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** Facts every error report carries. */
    public static JSONObject getCommonInfo() throws Exception {
        JSONObject info = new JSONObject();
        info.put("sdk", SDK_VERSION);
        info.put("os", "android");
        info.put("osv", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("v", versionName == null ? "" : versionName);
        return info;
    }

    public static long getLong(Context ctx, String key, long def) {
        return PrefStore.getLong(ctx, "cfg_" + key, def);
    }

    public static void setLong(Context ctx, String key, long value) {
        PrefStore.putLong(ctx, "cfg_" + key, value);
    }

    public static boolean hasKey(Context ctx, String key) {
        return PrefStore.getPrefs(ctx).contains("cfg_" + key);
    }

    /** True for a share of the calls equal to the plan's sample rate in percent (100 by default). */
    public static boolean shouldSample(Context ctx, String plan) {
        long rate = getLong(ctx, plan, 100L);
        return rate >= 100L || random.nextInt(100) < rate;
    }

    /** The permission bits from cloud control; -1 (all granted) until it sends some. */
    public static BitFlags getConfig(Context ctx) {
        return new BitFlags(getLong(ctx, "stopFlags", -1L));
    }

    public static void setStopFlags(Context ctx, long bits) {
        setLong(ctx, "stopFlags", bits);
    }

    /** Bits that gate the model, brand and manufacturer in ad events; all set by default. */
    public static BitFlags getParamFlags(Context ctx) {
        return new BitFlags(getLong(ctx, "paramFlags", -1L));
    }

    /** Debug bits: 0 adds the last server IP to the header, 2 reports the SDK's own errors, 5 network checks. */
    public static long getDebugFlags() {
        return context == null ? 0L : getLong(context, "debugFlags", 0L);
    }

    public static String getControlVersion(Context ctx) {
        return PrefStore.getString(ctx, "cfg_cv", "0");
    }

    public static void setControlVersion(Context ctx, String version) {
        PrefStore.putString(ctx, "cfg_cv", version);
    }

    /** Hours (below 3600) or seconds between cloud-control updates. */
    public static long getUpdateInterval() {
        return context == null ? 24L : getLong(context, "updateInterval", 24L);
    }

    /** The digits that pick the senders in ReportSender.init. */
    public static String getNetworkConfig(Context ctx) {
        return PrefStore.getString(ctx, "cfg_network", "1");
    }

    public static long getSendTimes(Context ctx, String appKey) {
        return PrefStore.getLong(ctx, "tt_" + appKey, 0L);
    }

    public static boolean setSendTimes(Context ctx, long times, String appKey) {
        return PrefStore.getPrefs(ctx).edit().putLong("tt_" + appKey, times).commit();
    }

    public static String getStoragePath(Context ctx, String name) {
        return PathUtil.getBaseDir(ctx) + name;
    }

    public static long getMaxDelaySeconds(Context ctx) {
        return getLong(ctx, "maxDelay", 30L);
    }

    /** Upper bound of the compressed native crash dump: the "nfs" value of cloud control. */
    public static long getMaxFileSize(Context ctx) {
        return getLong(ctx, "netFileSize", 2097152L);
    }

    public static long getMaxNativeCrashPerDay(Context ctx) {
        return getLong(ctx, "limit_nce", 3L);
    }

    /** Seconds between start-up reports: the background interval of cloud control. */
    public static long getSendInterval(Context ctx) {
        return getLong(ctx, "backgroundInterval", 28800L);
    }

    public static void setBackgroundInterval(Context ctx, long v) {
        setLong(ctx, "backgroundInterval", v);
    }

    public static void setTraceEnabled(Context ctx, long v) {
        setLong(ctx, "traceEnabled", v);
    }

    public static void setRetryTimes(Context ctx, long v) {
        setLong(ctx, "retryTimes", v);
    }

    public static void setSampleTimeout(Context ctx, long v) {
        setLong(ctx, "sampleTimeout", v);
    }

    public static void setPacketSize(Context ctx, long v) {
        setLong(ctx, "packetSize", v);
    }

    public static void setBufferSize(Context ctx, long v) {
        setLong(ctx, "bufferSize", v);
    }

    public static void setMaxStorageSize(Context ctx, long v) {
        setLong(ctx, "maxStorageSize", v);
    }

    public static void setRetryPeriod(Context ctx, long v) {
        setLong(ctx, "retryPeriod", v);
    }

    public static void setFallbackEnabled(Context ctx, long v) {
        setLong(ctx, "fallbackEnabled", v);
    }

    public static void setMaxEvents(Context ctx, long v) {
        setLong(ctx, "maxEvents", v);
    }

    public static void setTimeoutMs(Context ctx, long v) {
        setLong(ctx, "timeoutMs", v);
    }

    public static void setNetFileSize(Context ctx, long v) {
        setLong(ctx, "netFileSize", v);
    }

    public static void setMaxConcurrentConnections(Context ctx, long v) {
        setLong(ctx, "maxConcurrentConnections", v);
    }

    /** A limit of section "t", e.g. "nce" (native crashes a day). */
    public static void setTimeLimit(Context ctx, String key, long v) {
        setLong(ctx, "limit_" + key, v);
    }
}
