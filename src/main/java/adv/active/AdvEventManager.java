/*
 * Builds a query string of device, app and build fields for a named advertising event and posts it
 * to the SDK endpoint. uploadEvent wraps the post in a task that first checks the manual, safe,
 * upload-enabled and network gates, then tries up to three times with growing pauses. Tasks run
 * one at a time on a lazily created executor. buildParams is also called by AppActiveManager to
 * send retention events.
 */
package adv.active;

import app.session2.PrefStore;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.control.BitFlags;
import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import app.session2.Md5Util;
import app.session2.OaidHelper;
import executor.ExecutorFactory;
import nativecrash.DelayedTask;
import nativecrash.QHConfig2;

/**
 * Uploads advertising events.
 */
public final class AdvEventManager {

    /**
     * Created on first use by getExecutor and shared by every uploadEvent call; volatile so the
     * double-checked lock in getExecutor sees a fully built instance.
     */
    public static volatile ExecutorService executor = null;


    /**
     * Build global params
     */
    public static String buildParams(Context context, String eventName) {

        //build BitFlag
        BitFlags bitFlags = AppContextHolder.getParamFlags(context);
        // The first pair has no leading ampersand; every later pair starts with one. Values are
        // appended as they are.
        StringBuilder params = new StringBuilder();
        params.append("appkey=" + AgentUtil.getAppKey(context));
        String oaid = OaidHelper.getOaid();
        // Both the raw OAID and its MD5 are sent, but only when an OAID is available; otherwise
        // both keys are left out.
        if (!TextUtils.isEmpty(oaid)) {
            String oaidParam = "&oaid=" + oaid;
            params.append(oaidParam);
            String oaid_md5 = "&oaid_md5=" + Md5Util.md5(oaid);
            params.append(oaid_md5);
        }
        // The Android ID is always appended, even when it is empty.
        params.append("&androidid=" + AgentUtil.getAndroidId());

        // getLdid is called twice, once for the check and once for the value.
        if (!TextUtils.isEmpty(AgentUtil.getLdid())) {
            params.append("&ldid=" + AgentUtil.getLdid());
        }

        // The IMEI is never sent raw, only as its MD5, and only when non-empty.
        String deviceId = AgentUtil.getImei();
        if (!TextUtils.isEmpty(deviceId)) {
            String imeiEnParam = "&imei_md5=" + Md5Util.md5(deviceId);
            params.append(imeiEnParam);
        }

        // append os
        params.append("&os=0");
        // append vc
        params.append("&vc=2.17.10_1aaf24f5");

        // model, manufacturer, brand: at most 20 characters
        String model = Build.MODEL;
        // Each device field needs its own bit in the parameter flags (0 for model, 5 for
        // manufacturer, 4 for brand) and a length of at most 20. For example, a 21-character model
        // name is dropped even when bit 0 is set.
        if (bitFlags.hasFlag(0) && model.length() <= 20) {
            params.append("&model=" + model);
        }

        String manufacturer = Build.MANUFACTURER;
        if (bitFlags.hasFlag(5) && manufacturer.length() <= 20) {
            params.append("&mf=" + manufacturer);
        }

        String brand = Build.BRAND;
        if (bitFlags.hasFlag(4) && brand.length() <= 20) {
            params.append("&br=" + brand);
        }

        // ch
        params.append("&ch=" + AgentUtil.getChannel(context));

        // os version
        params.append("&osVersion=" + AgentUtil.getOsVersion());

        // pkg
        params.append("&pkg=" + context.getPackageName());

        // u
        params.append("&u=" + PrefStore.getString(context, "uid", null));
        // The event name is appended last. AppActiveManager passes names such as $retain1 or
        // $retain7 here.
        params.append("&event_name=" + eventName);

        return params.toString();
    }


    /**
     * Double-checked lazy creation. A pool with 0 core threads, at most 1 thread and an unbounded
     * queue runs tasks one at a time in submission order. With a 0 ms keep-alive, the worker
     * thread ends as soon as the queue is empty. ExecutorFactory.init must run before wrap.
     */
    public static ExecutorService getExecutor(Context context) {
        if (executor == null) {
            synchronized (EventReporter.class) {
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
     * Upload Event
     *
     * @param context App context
     */
    public static void uploadEvent(Context context, String eventName) {
        // All gates are checked on the worker thread when the task runs, not when uploadEvent is
        // called, so a mode change while the task is queued still takes effect.
        DelayedTask task = new DelayedTask(false) {
            @Override
            public void execute() {
                if (QHConfig2.isManualMode(context)) {
                    return;
                }
                if (QHConfig2.isSafeMode(context)) {
                    return;
                }
                if (!QHConfig2.isDefaultUploadEnabled()) {
                    AgentUtil.logDebug("AdvEventManager", "");
                    return;
                }
                if (!AgentUtil.isNetworkAvailable(context)) {
                    AgentUtil.logDebug("AdvEventManager", "network is not availale");
                    return;
                }
                // At most three attempts, stopping at the first that does not throw. The pause is
                // 1000 ms after the first failure and 3000 ms after the second; after the third
                // failure the loop ends and the event is dropped.
                for (int i = 0; i < 3; i++) {
                    try {
                        postEvent(context, eventName);
                        AgentUtil.logDebug("AdvEventManager", "upload adver event " + eventName + " succcess");
                        break;
                    } catch (Throwable e) {
                        AgentUtil.logError("AdvEventManager", "onEvent", e);
                        try {
                            if (i == 0) {
                                Thread.sleep(1000);
                                AgentUtil.logDebug("AdvEventManager", "sleep: 1000毫秒");
                            } else if (i == 1) {
                                Thread.sleep(3000);
                                AgentUtil.logDebug("AdvEventManager", "sleep: 3000毫秒");
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        };
        // Returns at once. Success or failure is visible only in the log.
        getExecutor(context).execute(task);
    }


    /**
     * Posts one event
     */
    public static void postEvent(Context context, String eventName) throws Exception {
        // Parameters are built before the connection is opened, so a failure here reaches the
        // caller directly and is not logged by the catch below.
        String params = buildParams(context, eventName);
        HttpURLConnection connection = null;
        try {
            String url = AppContextHolder.sdkUrl;
            connection = AgentUtil.openConnection(url, "POST", params, "UTF-8");
            int responseCode = connection.getResponseCode();
            // Any status other than 200 counts as a failure, including other 2xx codes.
            if (responseCode != 200) {
                Exception exception = new Exception("upload failed");
                throw exception;
            }
        } catch (Throwable throwable) {
            AgentUtil.logError("AdvEventManager", "readFromPath", throwable);
            // Every failure, including the non-200 exception thrown above, is wrapped in a new
            // Exception. Callers therefore only need to catch Exception.
            throw new Exception(throwable);
        } finally {
            if (connection != null) {
                try {
                    // The response body is closed before disconnecting. getInputStream can throw
                    // for error statuses, so that throw is swallowed to let disconnect still run.
                    AgentUtil.closeQuietly(connection.getInputStream());
                } catch (Throwable ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
