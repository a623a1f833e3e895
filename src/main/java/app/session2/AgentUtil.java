package app.session2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.timer.ReportTimer;
import nativecrash.QHConfig2;
import nativecrash.StatAgent;

/**
 * Helpers of the statistics SDK: its log, the device and app facts that go into every report,
 * the HTTP connection it posts through, and the upload switches read from its settings.
 */
public final class AgentUtil {

    /** The android id stands as sixteen zeros when the device gives none. */
    public static final String EMPTY_ID = "0000000000000000";

    public static final String KEY_APP_KEY = "appkey";
    public static final String KEY_REPORT_POLICY = "local_report_policy";

    private AgentUtil() {
    }

    public static boolean isLogEnabled() {
        return QHConfig2.debugMode || StatAgent.isLoggingEnabled();
    }

    public static void logDebug(String tag, String msg) {
        if (isLogEnabled()) {
            Log.d("QHStat." + tag, String.valueOf(msg));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (isLogEnabled()) {
            Log.i("QHStat." + tag, String.valueOf(msg));
        }
    }

    public static void logWarn(String tag, String msg, Throwable t) {
        Log.w("QHStat." + tag, String.valueOf(msg), t);
    }

    public static void logError(String tag, String msg) {
        Log.e("QHStat." + tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e("QHStat." + tag, String.valueOf(msg), t);
    }

    public static String stackTraceToString(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** True when bit number bit of bits is set. */
    public static boolean hasFlag(long bits, int bit) {
        return ((bits >> bit) & 1L) == 1L;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    /** The app key set through QHConfig2.setAppKey, else the one kept in the settings. */
    public static String getAppKey(Context context) {
        if (!TextUtils.isEmpty(QHConfig2.appKey)) {
            return QHConfig2.appKey;
        }
        Context ctx = context != null ? context : AppContextHolder.getContext();
        if (ctx == null) {
            return null;
        }
        return PrefStore.getString(ctx, KEY_APP_KEY, null);
    }

    public static void storeAppKey(String appKey) {
        QHConfig2.appKey = appKey;
        Context ctx = AppContextHolder.getContext();
        if (ctx != null) {
            PrefStore.putString(ctx, KEY_APP_KEY, appKey);
        }
    }

    /** The channel set through StatAgent.setChannel, else QHConfig2's. */
    public static String getChannel(Context context) {
        String channel = StatAgent.getChannel(context);
        return TextUtils.isEmpty(channel) ? QHConfig2.getChannel() : channel;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable t) {
            logError("AgentUtil", "isNetworkAvailable", t);
            return false;
        }
    }

    /** -101 for Wi-Fi, the mobile network subtype otherwise, -1 with no network. */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return -1;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? -101 : info.getSubtype();
        } catch (Throwable t) {
            return -1;
        }
    }

    /** What the device gave when the android id was last read. */
    public enum AndroidIdState {
        /** A real id. */
        Normal,
        /** No id (none, or it could not be read); EMPTY_ID stands in. */
        Empty,
        /** The device itself gave sixteen zeros. */
        AllZero
    }

    private static volatile AndroidIdState androidIdState = AndroidIdState.Empty;

    public static String getAndroidId() {
        Context ctx = AppContextHolder.getContext();
        String id = null;
        if (ctx != null) {
            try {
                id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable ignored) {
            }
        }
        if (TextUtils.isEmpty(id)) {
            androidIdState = AndroidIdState.Empty;
        } else if (EMPTY_ID.equals(id)) {
            androidIdState = AndroidIdState.AllZero;
        } else {
            androidIdState = AndroidIdState.Normal;
        }
        return TextUtils.isEmpty(id) ? EMPTY_ID : id;
    }

    /** Tells apart the two ways getAndroidId comes back as EMPTY_ID. */
    public static AndroidIdState getAndroidIdState() {
        return androidIdState;
    }

    /** Empty when the phone state may not be read. */
    public static String getImei() {
        Context ctx = AppContextHolder.getContext();
        if (ctx == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable t) {
            return "";
        }
    }

    /** The LD SDK's device id; the LD stand-in gives none. */
    public static String getLdid() {
        return "";
    }

    /**
     * m2 identifies the device in every report: the MD5 of the IMEI, the android id and the
     * hardware serial, kept once made.
     */
    public static String getM2(Context context) {
        String m2 = PrefStore.getString(context, "m2", null);
        if (!TextUtils.isEmpty(m2)) {
            return m2;
        }
        m2 = Md5Util.md5(getImei() + getAndroidId() + Build.HARDWARE);
        PrefStore.putString(context, "m2", m2);
        return m2;
    }

    /** Whether m2 was taken from the LD SDK; getM2 always makes it here, so never. */
    public static boolean isM2FromLd(Context context) {
        return false;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        if (!TextUtils.isEmpty(AppContextHolder.getVersion())) {
            return AppContextHolder.getVersion();
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        int pid = Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                if (p.pid == pid) {
                    return p.processName;
                }
            }
        } catch (Throwable ignored) {
        }
        return context.getPackageName();
    }

    /** Facts added to an error report: the process and the thread. */
    public static String getExtraInfo(Context context) {
        return getProcessName(context) + "|" + Thread.currentThread().getName();
    }

    /** The bytes received ("dn") and sent ("up") by this app. */
    public static HashMap<String, Long> getTrafficStats(Context context) {
        HashMap<String, Long> stats = new HashMap<>();
        int uid = Process.myUid();
        stats.put("dn", Math.max(0L, TrafficStats.getUidRxBytes(uid)));
        stats.put("up", Math.max(0L, TrafficStats.getUidTxBytes(uid)));
        return stats;
    }

    public static boolean isCalledFrom(StackTraceElement[] stack, String className, String method) {
        if (stack == null) {
            return false;
        }
        for (StackTraceElement e : stack) {
            if (e.getClassName().equals(className) && e.getMethodName().equals(method)) {
                return true;
            }
        }
        return false;
    }

    public static String resolveScheme(String scheme) {
        return scheme.trim().toLowerCase();
    }

    /** A value of the SDK's settings (the key names are in SdkConstants). */
    public static String getConfigString(String key) {
        Context ctx = AppContextHolder.getContext();
        return ctx == null ? null : PrefStore.getString(ctx, key, null);
    }

    /**
     * Opens a connection; data, if any, is written as a form body. Time-outs come from
     * QHConfig2.getTimeoutMs.
     */
    public static HttpURLConnection openConnection(String url, String method, String data, String charset) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(QHConfig2.getTimeoutMs());
        connection.setReadTimeout(QHConfig2.getTimeoutMs());
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        if (data != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data.getBytes(charset));
            } finally {
                closeQuietly(out);
            }
        }
        return connection;
    }

    public static String readStream(InputStream in, String charset) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(charset);
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The first 64 bytes in hex, for the log. */
    public static String bytesToDebugString(byte[] bytes) {
        StringBuilder sb = new StringBuilder("bytes[" + bytes.length + "]:");
        for (int i = 0; i < bytes.length && i < 64; i++) {
            sb.append(String.format("%02x", bytes[i]));
        }
        return sb.toString();
    }

    /** The report JSON as the value of the form field "content". */
    public static String encodeContent(String json) throws Exception {
        return URLEncoder.encode(json, "UTF-8");
    }

    public static String encodeToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /** 1 reports automatically, 0 only when asked; set by StatAgent.setDefaultReportPolicy. */
    public static int getReportPolicy(Context context) {
        return (int) PrefStore.getLong(context, KEY_REPORT_POLICY, 1L);
    }

    /** Reports go out when neither manual nor safe mode is on and a network is there. */
    public static boolean canUpload(Context context) {
        return !QHConfig2.isManualMode(context) && !QHConfig2.isSafeMode(context) && isNetworkAvailable(context);
    }

    /** now sends the stored reports at once; otherwise the report timer is started. */
    public static void upload(Context context, boolean now) {
        ReportTimer timer = ReportTimer.getInstance(context);
        if (now) {
            timer.upload2();
        } else {
            timer.start2(getReportInterval(context, StatAgent.Level.L5));
        }
    }

    public static void stopReport(Context context) {
        ReportTimer.getInstance(context).stop();
    }

    /** Seconds between timed uploads: 0 (off) while the report policy is 0, else by network. */
    public static long getReportInterval(Context context, StatAgent.Level level) {
        if (getReportPolicy(context) == 0) {
            return 0L;
        }
        if (level == StatAgent.Level.L9) {
            return 1L;
        }
        return getNetworkType(context) == -101 ? 60L : 180L;
    }

    public static int getUploadThreadCount() {
        return 1;
    }
}
