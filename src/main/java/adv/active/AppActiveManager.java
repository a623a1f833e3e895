/*
 * Coordinates the app activation and retention reports. init picks a trigger strategy by sample
 * level and connects it to startUpload. startUpload queues an AppActiveUploadTask on a
 * single-thread executor, and that task calls the check, wait and post methods here. Success
 * timestamps in PrefStore decide which reports are still due. The static context set by init is
 * shared by every method, so init must run before any of them.
 */
package adv.active;

import app.session2.PrefStore;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.json.JSONObject;

import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import app.session2.Md5Util;
import app.session2.OaidHelper;
import executor.ExecutorFactory;
import nativecrash.DelayedTask;
import nativecrash.QHConfig2;
import nativecrash.StatAgent;

/**
 * App schedule manager
 * Compute retain, activate
 */
public class AppActiveManager {
    /**
     * Left null when the sample level is not 1, 2 or 3; onReport then throws, and the catch in
     * init only logs it.
     */
    public static ReportCallback service;

    public static volatile ExecutorService executor = null;
    public static Context context;
    /**
     * Day gaps since the first call on which a retention event is due. uploadRetain turns them
     * into the names $retain1, $retain3, $retain7 and $retain14.
     */
    public static final List<Long> retainDays = new ArrayList<>();


    static {
        retainDays.add(1L);
        retainDays.add(2L);
        retainDays.add(6L);
        retainDays.add(13L);
    }

    /**
     * Init
     *
     * @param context
     */
    public static void init(Context context) {
        try {
            AppActiveManager.context = context;
            if (QHConfig2.getSampleLevel() == 1) {
                service = new AdvServiceOnlineImpl();
            } else if (QHConfig2.getSampleLevel() == 2) {
                service = new AdvServiceActiveImpl();
            } else if (QHConfig2.getSampleLevel() == 3) {
                service = new AdvServiceManualImpl();
            }
            // Whatever the strategy, its callback always leads to startUpload. The strategy only
            // decides when and how often that happens.
            service.onReport(AppActiveManager.context, new AdvCallback() {
                @Override
                public void onFinish() {
                    AgentUtil.logDebug("AppActiveManager", "iAdvService.callBack");
                    startUpload();
                }
            });
        } catch (Throwable throwable) {
            AgentUtil.logError("AppActiveManager", "init", throwable);
        }
    }

    /**
     * Same pattern as AdvEventManager.getExecutor, but this is a separate single-thread executor
     * locked on this class, so activation tasks and advertising events do not wait on each other.
     */
    public static ExecutorService getExecutor(Context context) {
        if (executor == null) {
            synchronized (AppActiveManager.class) {
                if (executor == null) {
                    ThreadPoolExecutor exe = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue());
                    ExecutorFactory.init(context);
                    executor = ExecutorFactory.wrap(exe);
                }
            }
        }
        return executor;
    }


    /**
     * App trigger App upload activate
     */
    public static void triggerUpload() {
        // Also acts as a check that init ran: both fields are set there.
        if (context == null || service == null) {
            AgentUtil.logDebug("AppActiveManager", "adver is not init");
            return;
        }
        if (!QHConfig2.isDefaultUploadEnabled()) {
            AgentUtil.logDebug("AppActiveManager", "now is disable adver active");
            return;
        }

        // In manual mode, uploads start only through the callback AdvServiceManualImpl holds, not
        // through this method.
        if (QHConfig2.getSampleLevel() == 3) {
            AgentUtil.logDebug("AppActiveManager", "current active type is  manual mode");
            return;
        }

        DelayedTask serviceTask = new DelayedTask(false) {
            @Override
            public void execute() {
                // Runs the strategy's onFinish on the executor, so the online and active
                // strategies still apply their 30-second limit before calling startUpload.
                service.onFinish();
            }
        };
        getExecutor(context).submit(serviceTask);
    }

    /**
     * 设定触发上传的闸刀
     */
    public static void startUpload() {
        AgentUtil.logDebug("AppActiveManager", "app active upload ");
        // The context field must already be set by init; otherwise the executor setup receives
        // null.
        getExecutor(context).submit(new AppActiveUploadTask());
    }

    public static void uploadWithDeviceId() throws Exception {
        // Waits up to the configured timeout, in whole seconds, for a device ID. Each pass sleeps
        // 1 s while none is usable. On Android Q and later an OAID or an IMEI is enough; below Q
        // only an IMEI counts. The last pass sends anyway. Example: a 3000 ms timeout gives begin
        // 3, so at most three sleeps, then a send with ttimes 3. Below 1000 ms, begin is 0 and the
        // report goes out at once. A negative timeout skips the loop and nothing is sent.
        int begin = QHConfig2.getTimeoutMs() / 1000;
        for (int i = 0; i <= begin; i++) {
            if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q || !hasOaid()) && !hasImei() && i != begin) {
                try {
                    AgentUtil.logDebug("AppActiveManager", "not get deviceId sleep 1000ms");
                    Thread.sleep(1000);
                    continue;
                } catch (Throwable throwable) {
                }
                continue;
            }
            // The pass index goes out as ttimes, which equals the number of one-second waits done.
            // An exception thrown here leaves the loop and reaches the caller.
            reportActive(i, AppContextHolder.appActiveUrl, false);
            break;
        }
    }

    public static void uploadRetain(long diffDay) {
        int begin = 5;
        // Wait for an OAID unless an upload with IMEI has already succeeded
        for (int i = 0; i < begin; i++) {
            try {
                AgentUtil.logDebug("AppActiveManager", "currentTime: " + i);
                if (!TextUtils.isEmpty(AgentUtil.getImei())) {
                    boolean hasUploadedWithImei;
                    if (PrefStore.getLong(context, "KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME", 0L) > 0L) {
                        AgentUtil.logDebug("AppActiveManager", "checkPeriodWithImei has upload success with imei ");
                        hasUploadedWithImei = true;
                    } else {
                        hasUploadedWithImei = false;
                    }
                    if (hasUploadedWithImei) {
                        AgentUtil.logDebug("AppActiveManager", "imei is not null  break");
                        break;
                    }
                }
                if (!hasOaid()) {
                    AgentUtil.logDebug("AppActiveManager", "oaid is null sleep 1000 毫秒");
                    Thread.sleep(1000);
                    continue;
                }
                AgentUtil.logDebug("AppActiveManager", "oaid   is not null  break");
                break;
            } catch (Throwable throwable) {
                AgentUtil.logError("AppActiveManager", "uploadReatin.getOAID()", throwable);
            }
        }
        try {
            String event;
            // Example: diffDay 1 gives $retain1; diffDay 6 gives $retain7, because every other day
            // adds one.
            if (diffDay == 1L) {
                event = "$retain" + 1;
            } else {
                event = "$retain" + (diffDay + 1L);
            }
            String params = AdvEventManager.buildParams(context, event);
            postRequest(params, AppContextHolder.sdkUrl);
            // The success time is written only after postRequest returns without throwing. Day 1
            // uses the plain key; other days append the day number, for example
            // KEY_UPLOAD_RETAIN_TIME6. A failed post writes nothing, so checkRetainPeriod allows
            // another try on a later run the same day.
            if (diffDay == 1L) {
                PrefStore.putLong(context, "KEY_UPLOAD_RETAIN_TIME", System.currentTimeMillis());
            } else {
                PrefStore.putLong(context, "KEY_UPLOAD_RETAIN_TIME" + diffDay, System.currentTimeMillis());
            }
            AgentUtil.logDebug("AppActiveManager", "upload Reatin  log success");
            StatAgent.logEventLabel(context, event, "", 1, StatAgent.Level.L9, StatAgent.ReportPlan.NONE);
        } catch (Throwable throwable) {
            AgentUtil.logError("AppActiveManager", "uploadReatin", throwable);
        }

    }

    public static void reportRepay(String url) throws Exception {
        // A repeat activation always uses ttimes 0 and adds the isRepay flag.
        reportActive(0, url, true);
    }

    public static boolean hasImeiAccess() {
        return hasImei();
    }


    public static void reportActive(int ttimes, String url, boolean isRepay) throws Exception {
        JSONObject jsonObject = buildReportJson(ttimes);
        if (isRepay) {
            jsonObject.put("isRepay", 1);
        }
        // Checks the built JSON rather than calling getImei again, so the flag matches exactly
        // what is sent.
        boolean imei = !TextUtils.isEmpty(jsonObject.optString("imei_md5", null));
        String jsonStr = jsonObject.toString();
        // The checksum covers the exact JSON text placed in the c parameter and is sent as r.
        // getBytes uses the platform default charset.
        CRC32 crc = new CRC32();
        crc.update(jsonStr.getBytes());
        StringBuilder builder = new StringBuilder();
        builder.append("k=" + AgentUtil.getAppKey(context));
        String c = "&c=" + jsonStr;
        builder.append(c);
        builder.append("&t=a");
        builder.append("&r=" + crc.getValue());
        builder.append("&rt=" + System.currentTimeMillis());
        AgentUtil.logDebug("AppActiveManager", "upload string：" + builder);
        // If the post fails, it throws before the timestamps below, so no success is recorded.
        postRequest(builder.toString(), url);
        if (imei) {
            // Recording an IMEI upload stops later IMEI repeat reports (checkPeriodWithImei) and
            // cuts short the OAID wait in uploadRetain.
            PrefStore.putLong(context, "KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME", System.currentTimeMillis());
        }
        // Any successful activation post makes canUpload return false from then on.
        PrefStore.putLong(context, "KEY_UPLOAD_SUCCESS_TIME", System.currentTimeMillis());
        AgentUtil.logDebug("AppActiveManager", "upload app active log success");
    }

    /**
     * Returns true only when no upload that carried an IMEI has been recorded and every other
     * condition holds. The checks run in order and the first failing one decides the result.
     */
    public static boolean checkPeriodWithImei() {
        if (QHConfig2.isManualMode(context)) {
            AgentUtil.logDebug("AppActiveManager", "checkPeriodWithImei now is manual mode");
            return false;
        }
        if (QHConfig2.isSafeMode(context)) {
            AgentUtil.logDebug("AppActiveManager", "checkPeriodWithImei now is safe mode");
            return false;
        }
        long uploadHasImeiTime = PrefStore.getLong(context, "KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME", 0L);
        if (uploadHasImeiTime > 0L) {
            AgentUtil.logDebug("AppActiveManager", "checkPeriodWithImei has upload success with imei ");
            return false;
        }

        // The Android ID is refused when it equals this literal, unless silent mode is on. The
        // same test appears in checkRetainPeriod and canUpload.
        if (AgentUtil.getAndroidId().equals("0000000000000000") && !QHConfig2.isSilentMode()) {
            AgentUtil.logDebug("AppActiveManager", "checkPeriodWithImei can not get aid");
            return false;
        }

        String m2 = AgentUtil.getM2(context);
        if (TextUtils.isEmpty(m2)) {
            AgentUtil.logDebug("AppActiveManager", "checkPeriodWithImei can not get m2");
            return false;
        }
        if (!AgentUtil.isNetworkAvailable(context)) {
            AgentUtil.logDebug("AppActiveManager", "checkPeriodWithImei network is not available ");
            return false;
        }
        return true;
    }

    /**
     * Returns the retention day that is due now, or 0 when none is due or a gate fails, so callers
     * only need to test for a positive value.
     */
    public static long checkRetainPeriod() {
        if (QHConfig2.isManualMode(context)) {
            AgentUtil.logDebug("AppActiveManager", "checkRetainPeriod now is manual mode");
            return 0L;
        }
        if (QHConfig2.isSafeMode(context)) {
            AgentUtil.logDebug("AppActiveManager", "checkRetainPeriod now is safe mode");
            return 0L;
        }

        if (AgentUtil.getAndroidId().equals("0000000000000000") && !QHConfig2.isSilentMode()) {
            AgentUtil.logDebug("AppActiveManager", "can not get aid");
            return 0L;
        }

        String m2 = AgentUtil.getM2(context);
        if (TextUtils.isEmpty(m2)) {
            AgentUtil.logDebug("AppActiveManager", "can not get m2");
            return 0L;
        }
        if (!AgentUtil.isNetworkAvailable(context)) {
            AgentUtil.logDebug("AppActiveManager", "checkRetainPeriod network is not available ");
            return 0;
        }
        long fTime = PrefStore.getLong(context, "KEY_FIRST_CALL_TIME", 0L);
        long currentTime = System.currentTimeMillis();
        // Counts local calendar days by shifting both times by the zone's raw offset before
        // dividing by 86400000. Daylight saving is ignored. Example: a first call at 23:00 and a
        // check at 01:00 the next local day give diffDay 1, although only two hours have passed.
        // With no first-call time stored, fTime is 0 and the gap is far outside retainDays, so the
        // method returns 0.
        long diffDay =
                (currentTime + TimeZone.getDefault().getRawOffset()) / 86400000
                        - (fTime + TimeZone.getDefault().getRawOffset()) / 86400000;
        AgentUtil.logDebug("AppActiveManager", "diffDay: " + diffDay);
        // diffDay is autoboxed to Long, so contains compares values against the Long entries.
        if (!retainDays.contains(diffDay)) {
            return 0L;
        }
        long uploadRetainSuccess = 0;
        if (diffDay == 1L) {
            uploadRetainSuccess = PrefStore.getLong(context, "KEY_UPLOAD_RETAIN_TIME", 0L);
        } else {
            uploadRetainSuccess =
                    PrefStore.getLong(context, "KEY_UPLOAD_RETAIN_TIME" + diffDay, 0L);
        }
        if (uploadRetainSuccess > 0) {
            AgentUtil.logDebug("AppActiveManager", "checkRetainPeriod has upload Retain log ");
            return 0L;
        }
        return diffDay;
    }

    /**
     * Record the first call activate time.
     * <pre>
     * At the first call time, record the time in SP.
     *
     * </pre>
     */
    public static void recordFirstCallTime() {
        // Write-once: the first stored value is kept for good, since every retention day is
        // counted from it.
        long fTime = PrefStore.getLong(context, "KEY_FIRST_CALL_TIME", 0L);
        if (fTime > 0L) {
            AgentUtil.logDebug("AppActiveManager", "has write first call time ");
            return;
        }
        PrefStore.putLong(context, "KEY_FIRST_CALL_TIME", System.currentTimeMillis());
    }

    /**
     * Decides whether the first activation report is still due. Unlike the other checks, network
     * is tested before the Android ID here; only the first failing check is logged.
     */
    public static boolean canUpload() {
        if (QHConfig2.isManualMode(context)) {
            AgentUtil.logDebug("AppActiveManager", "now is manual mode");
            return false;
        }

        if (QHConfig2.isSafeMode(context)) {
            AgentUtil.logDebug("AppActiveManager", "now is safe mode ");
            return false;
        }
        long uploadSuccess = PrefStore.getLong(context, "KEY_UPLOAD_SUCCESS_TIME", 0L);
        if (uploadSuccess > 0) {
            AgentUtil.logDebug("AppActiveManager", "has upload success ");
            return false;
        }
        if (!AgentUtil.isNetworkAvailable(context)) {
            AgentUtil.logDebug("AppActiveManager", "network is not available");
            return false;
        }

        if (AgentUtil.getAndroidId().equals("0000000000000000") && !QHConfig2.isSilentMode()) {
            AgentUtil.logDebug("AppActiveManager", "can not get aid");
            return false;
        }

        String m2 = AgentUtil.getM2(context);
        if (TextUtils.isEmpty(m2)) {
            AgentUtil.logDebug("AppActiveManager", "can not get m2");
            return false;
        }
        return true;
    }

    public static JSONObject buildReportJson(int ttimes) throws Exception {
        JSONObject extraDict = new JSONObject();
        String channel = AgentUtil.getChannel(context);
        // An empty channel is sent as DEFAULT_CHANNEL, not left blank.
        if (TextUtils.isEmpty(channel)) {
            channel = "DEFAULT_CHANNEL";
        }
        extraDict.put("channel", channel);
        String oaid = OaidHelper.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            extraDict.put("oaid", oaid);
            String value = Md5Util.md5(oaid);
            extraDict.put("oaid_md5", value);
        }
        extraDict.put("appkey", AgentUtil.getAppKey(context));
        String deviceId = AgentUtil.getImei();
        // As in the query string, the IMEI goes out only as an MD5.
        if (!TextUtils.isEmpty(deviceId)) {
            String value = Md5Util.md5(deviceId);
            extraDict.put("imei_md5", value);
        }
        extraDict.put("androidid", AgentUtil.getAndroidId());
        extraDict.put("ldid", AgentUtil.getLdid());
        extraDict.put("versionName", AgentUtil.getAppVersion(context));
        extraDict.put("brand", Build.BRAND);
        extraDict.put("model", Build.MODEL);
        extraDict.put("mf", Build.MANUFACTURER);
        String osVer = AgentUtil.getOsVersion();
        extraDict.put("osVersion", osVer);
        // The number of one-second waits done by uploadWithDeviceId before this report, or 0 for a
        // repeat report.
        extraDict.put("ttimes", ttimes);
        WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (mWm != null) {
            DisplayMetrics metric = new DisplayMetrics();
            mWm.getDefaultDisplay().getMetrics(metric);
            extraDict.put("screen", metric.widthPixels + "x" + metric.heightPixels);
        }
        extraDict.put("pkg", context.getPackageName());
        // Falls back to the current time when no first call has been recorded.
        long aTime = PrefStore.getLong(context, "KEY_FIRST_CALL_TIME", System.currentTimeMillis());
        extraDict.put("atime", aTime);
        long iTime = 0;
        long uTime = 0;
        // If the package lookup fails, itime and utime are sent as 0 rather than aborting the
        // report.
        try {
            Context ctx = context.getApplicationContext();
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            iTime = packageInfo.firstInstallTime;
            uTime = packageInfo.lastUpdateTime;
        } catch (Throwable t) {
            AgentUtil.logError("AppActiveManager", "app time", t);
        }
        extraDict.put("itime", iTime);
        extraDict.put("utime", uTime);
        extraDict.put("os", "android");
        extraDict.put("m2", AgentUtil.getM2(context));
        return extraDict;
    }

    /**
     * Same contract as AdvEventManager.postEvent: only status 200 succeeds, and every failure is
     * rethrown wrapped in Exception. The body stream is closed and the connection is always
     * disconnected.
     */
    public static void postRequest(String params, String url) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = AgentUtil.openConnection(url, "POST", params, "UTF-8");

            int code = connection.getResponseCode();
            if (code != 200) {
                Exception exception = new Exception("upload failed");
                throw exception;
            }
        } catch (Throwable e) {
            AgentUtil.logError("AppActiveManager", "readFromPath", e);
            throw new Exception(e);
        } finally {
            if (connection != null) {
                try {
                    AgentUtil.closeQuietly(connection.getInputStream());
                } catch (Throwable ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean hasImei() {
        String deviceId = AgentUtil.getImei();
        return !TextUtils.isEmpty(deviceId);
    }

    public static boolean hasOaid() {
        String oaid = OaidHelper.getOaid();
        return !TextUtils.isEmpty(oaid);
    }

}
