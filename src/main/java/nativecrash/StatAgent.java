/*
 * Static entry point of the stats SDK. init runs once under a class lock, preparing
 * AppContextHolder, optional AB testing and ad activation, then posting a background task that
 * registers the network listener, native crash reporting and cloud control sync. Event and error
 * calls wrap their work in DelayedTasks on EventReporter's executor; an event's level can be
 * overridden by a server-controlled event list. Static flags here (sending, uploadFailed,
 * lastActiveTime) are shared with ConnectivityListener. Most public methods catch every Throwable
 * and only log it.
 */
package nativecrash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.qihoo.mysdk.report.abtest.ABTestConfig;
import com.qihoo360.ld.sdk.LDSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import adv.active.AdvEventManager;
import adv.active.AppActiveManager;
import adv.active.EventReporter;
import app.abtest.AbTestManager;
import app.abtest.Switches;
import app.control.CloudControl;
import app.report.AppStartManager;
import app.report.ReportSender;
import app.report3.ReportManager;
import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import app.session2.ConfigWriter;
import app.session2.ControlConfig;
import app.session2.EventParams;
import app.session2.ForegroundMonitor;
import app.session2.LoginStat;
import app.session2.PrefStore;
import app.session2.SdkConstants;
import app.session2.SessionUtil;

/**
 * Stat Agent.
 */
public class StatAgent {

    public static StatAgent instance = new StatAgent();

    /**
     * Set at the end of init even if setup threw, so a failed init is never retried.
     */
    public static boolean initialized = false;

    public static boolean enabled = true;

    /**
     * Read and written by ConnectivityListener via isSending and setSending around a forced
     * upload.
     */
    public static boolean sending = false;

    /**
     * Passed to SessionUtil.update by recordEvent and by ConnectivityListener.
     */
    public static long lastActiveTime;

    /**
     * When true, ConnectivityListener may force an upload before any LastSendDate is recorded.
     */
    public static boolean uploadFailed = false;

    /**
     * init copies this into Switches.loggingEnabled only if true at that moment, so
     * setLoggingEnabled must run before init.
     */
    public static boolean loggingEnabled = false;

    public static boolean paused = false;

    public static boolean started = false;

    public static boolean configured = false;

    public static HandlerThread workThread = null;

    /**
     * Set by setChannel and returned by getChannel, which ignores its context argument.
     */
    public static String channel;

    public static long waitTimeout = 5000;

    public static IdProvider idProvider;

    /**
     * Only the field access matters; any Throwable it raises is caught and logged as missing
     * integration.
     */
    public static void checkLdSdk() {
        try {
            String ver = LDSdk.SDK_VERSION;
        } catch (Throwable e) {
            AgentUtil.logError("QHStatAgent", "App/SDK 没有集成雷达SDK(LD-SDK),会导致数据无法正常统计。集成方式请联系数据平台部", e);
        }
    }

    // 网络回调 NetworkListener
    public static void startNetworkListener(final Context context) {
        try {
            AgentUtil.logDebug("QHStatAgent", "startListener");
            // Each call registers a new listener; the background task posted by init calls this
            // once.
            ForegroundMonitor.register(context, new ConnectivityListener(context));
        } catch (Throwable e) {
            AgentUtil.logError("QHStatAgent", "startListener", e);
        }
    }

    // 上报错误信息
    public static void postErrorInfo(final Context context, String error, String level) {
        try {
            // Ensures AppContextHolder is ready; after the first call init returns at once.
            init(context);
            if (!TextUtils.isEmpty(level)) {
                // Errors with level "dcsdk" are capped by AppContextHolder.errorReportCount:
                // counts 0, 1 and 2 pass and increment, so the fourth such error returns here.
                if (level.equalsIgnoreCase("dcsdk")) {
                    if (AppContextHolder.errorReportCount < 3) {
                        AppContextHolder.errorReportCount++;
                    } else {
                        return;
                    }
                }
            }
            JSONObject params = EventParams.build(error, null, level, AgentUtil.getExtraInfo(context),
                    System.currentTimeMillis(), AppContextHolder.getCommonInfo());
            AgentUtil.logDebug("QHStatAgent", params.toString());
            final Context appContext = AppContextHolder.getAppContext(context);
            ReportManager.reportException(appContext, SessionUtil.getSessionId(appContext), params);
            // In debug mode, when uploading is allowed, the error is uploaded immediately instead
            // of waiting.
            if (QHConfig2.isDebugMode(appContext) && AgentUtil.canUpload(appContext)) {
                AgentUtil.upload(context, true);
            }
        } catch (Throwable e) {
            AgentUtil.logError("QHStatAgent", "postErrorInfo", e);
        }
    }

    /**
     * Post event to Stat.
     *
     * @param context    上下文
     * @param label      Label
     * @param map        The event value Map.
     * @param eventName  The event category or name.
     * @param acc        The value of event.
     * @param level      The level of event.
     * @param plan       The plan: {@link ReportPlan}
     * @param extra      Extra field sent with the event.
     * @param crashLevel The level of Crash.
     */
    public static void recordEvent(final Context context,
                                   final String eventName,
                                   final String label,
                                   final Map<String, String> map,
                                   final int acc,
                                   final Level level,
                                   final ReportPlan plan,
                                   final String extra,
                                   final CrashLevel crashLevel) {
        try {
            final Context appContext = AppContextHolder.getAppContext(context);
            // Runs on the caller's thread, before the task is queued.
            SessionUtil.update(appContext, lastActiveTime);

            // Entries are copied into a new map so later changes to the caller's map do not affect
            // the queued event.
            final Map<String, String> params = new HashMap<String, String>();
            if (map != null && map.size() > 0) {
                params.putAll(map);
            }

            // false: the event is not held back for an app key; its level is resolved on the
            // executor thread.
            DelayedTask delayedTask = new DelayedTask(false) {
                @Override
                public void execute() throws Throwable {
                    Level eventLevel = getEventLevel(appContext, eventName, level);
                    EventReporter.onEvent(appContext, eventName, label, params, acc,
                            eventLevel, plan, extra, crashLevel);
                }

            };
            EventReporter.getExecutor(appContext).execute(delayedTask);
        } catch (Throwable e) {
            AgentUtil.logError("QHStatAgent", "onEvent", e);
        }
    }


    public static Level getEventLevel(Context context, String eventName, Level level) {
        return readEventLevel(context, eventName, level);
    }

    /**
     * Looks eventName up in the control config. An empty entry keeps the given level. Otherwise
     * the entry is parsed as JSON: a "t" key triggers an ad event upload, and an "l" of 5 or 9
     * yields L5 or L9; any other "l" value, a missing "l" or a parse failure keeps the given
     * level. Example: given L1, {"l":9} returns L9, {"l":1} returns L1.
     */
    public static Level readEventLevel(Context context, String eventName, Level level) {
        Level originLevel = level;
        try {
            String eventCode = ControlConfig.getValue(context, "SP_EVENTLIST_FILE_NAME", eventName);
            if (TextUtils.isEmpty(eventCode)) {
                AgentUtil.logDebug("QHStatAgent", "onEvent eventName is not in control eventList eventName: " + eventName);
                return level;
            }
            JSONObject jsonObject = new JSONObject(eventCode);
            if (jsonObject.has("t")) {
                AdvEventManager.uploadEvent(context, eventName);
            }
            if (jsonObject.has("l")) {
                int serverLevel = jsonObject.getInt("l");
                if (serverLevel == 5) {
                    originLevel = Level.L5;
                } else if (serverLevel == 9) {
                    originLevel = Level.L9;
                }
                return originLevel;
            }

        } catch (Throwable e) {
            return level;
        }
        return level;
    }

    /**
     * Synchronized on the class, so concurrent calls run one at a time and later ones see
     * initialized and return.
     */
    public synchronized static void init(final Context context) {
        AgentUtil.logDebug("QHStatAgent", "init");
        if (initialized) {
            return;
        }
        Context appContext;
        try {
            // Falls back to the given context if asking for the application context throws.
            appContext = context.getApplicationContext();
        } catch (Throwable e) {
            appContext = context;
        }
        try {

            // Prepends the package name to the shared pref name; only the initialized guard stops
            // a second call from prepending it again.
            SdkConstants.sharedPrefName = appContext.getPackageName() + SdkConstants.sharedPrefName;

            AppContextHolder.init(appContext);

            // AB testing starts only when uploads are enabled; the config takes the channel, debug
            // mode, stored uid and config provider when each is present.
            if (QHConfig2.isUploadEnabled()) {
                ABTestConfig abTestConfig = new ABTestConfig();
                if (!TextUtils.isEmpty(AgentUtil.getChannel(context))) {
                    abTestConfig.d = AgentUtil.getChannel(context);
                }

                if (isLoggingEnabled()) {
                    Switches.loggingEnabled = true;
                }
                if (QHConfig2.isDebugMode(context)) {
                    abTestConfig.b = true;
                }
                String uid = PrefStore.getString(context, "uid", "");
                if (!TextUtils.isEmpty(uid)) {
                    abTestConfig.e = uid;
                }
                if (QHConfig2.getConfigProvider() != null) {
                    abTestConfig.h = QHConfig2.getConfigProvider();
                }
                AbTestManager.init(context,
                        AgentUtil.getAppKey(context), abTestConfig);
            }
            if (QHConfig2.isDefaultUploadEnabled()) {
                AgentUtil.logDebug("QHStatAgent", "初始化广告监测");
                AppActiveManager.init(appContext);
            }

            // AppStartManager is set up synchronously, before the background task below.
            survivalFeedback(appContext);

            final Context taskContext = appContext;
            // Steps run in order on the executor: integration check, login start, report sender,
            // network listener, context holder load, crash reporter, then cloud sync unless in
            // manual or safe mode; a missing app key or channel is only logged.
            DelayedTask delayedTask = new DelayedTask(false) {
                @Override
                public void execute() throws Throwable {
                    try {
                        checkLdSdk();
                        LoginStat.recordStart(taskContext);
                        ReportSender.init(taskContext);
                        startNetworkListener(taskContext);
                        AppContextHolder.load(taskContext);
                        NativeCrashReporter.init(taskContext);
                        if (!QHConfig2.isManualMode(context) && !QHConfig2.isSafeMode(context)) {
                            CloudControl.syncFromServer(taskContext);
                        }
                        if (TextUtils.isEmpty(AgentUtil.getAppKey(taskContext))) {
                            AgentUtil.logError("QHStatAgent", "Qdas SDK error " +
                                    "appkey=null  please set appkey");
                        }
                        if (TextUtils.isEmpty(AgentUtil.getChannel(taskContext))) {
                            AgentUtil.logWarn("QHStatAgent", "Qdas SDK error " +
                                    "channel=null  please set channel", null);
                        }
                    } catch (Throwable t) {
                        // do nothing
                    }
                }
            };
            EventReporter.getExecutor(appContext).execute(delayedTask);
        } catch (Throwable e) {
            // When flag 2 is present in the debug flags, the stack trace is sent through
            // reportError as a "dcsdk" error, which is subject to the three-report cap.
            if (AgentUtil.hasFlag(AppContextHolder.getDebugFlags(), 2)) {
                reportError(context, AgentUtil.stackTraceToString(e), "dcsdk");
            }
            AgentUtil.logError("QHStatAgent", "", e);
        }

        initialized = true;
    }

    // 上报错误信息
    public static void reportError(final Context context, final String error, final String level) {
        AgentUtil.logDebug("QHStatAgent", "onError: "
                + "context: " + String.valueOf(context) + " "
                + "error: " + String.valueOf(error) + " "
                + "level: " + String.valueOf(level));
        try {
            final Context appContext = AppContextHolder.getAppContext(context);
            // true: the task may wait up to 5 seconds for an app key before postErrorInfo runs on
            // the executor.
            DelayedTask delayedTask = new DelayedTask(true) {
                @Override
                public void execute() throws Throwable {
                    try {
                        postErrorInfo(appContext, error, level);
                    } catch (Throwable t) {
                        AgentUtil.logError("QHStatAgent", "", t);
                    }
                }
            };
            EventReporter.getExecutor(appContext).execute(delayedTask);
        } catch (Throwable e) {
            AgentUtil.logError("QHStatAgent", "onError", e);
        }
    }

    public static void logEventLabel(Context context, String eventName, String label, int acc,
                                     Level level, ReportPlan plan) {
        AgentUtil.logDebug("QHStatAgent", "onEvent: "
                + "context: " + String.valueOf(context) + " "
                + "event_id: " + String.valueOf(eventName) + " "
                + "label: " + String.valueOf(label) + " "
                + "acc: " + String.valueOf(acc) + " "
                + "level: " + String.valueOf(level) + " "
                + "plan: " + String.valueOf(plan));
        // Sends no map, extra field or crash level.
        recordEvent(context, eventName, label, null, acc, level,
                plan, null, null);
    }

    /**
     * Uses fixed defaults: acc 1, level L5 and plan A; readEventLevel may still change the level.
     */
    public static void logEventMap(Context context, String eventName, Map<String, String> map) {
        AgentUtil.logDebug("QHStatAgent", "onEvent: "
                + "context: " + String.valueOf(context) + " "
                + "event_id: " + String.valueOf(eventName) + " "
                + "map: " + String.valueOf(map));
        // 默认级别
        recordEvent(context, eventName, null, map, 1, Level.L5,
                ReportPlan.A, null, null);
    }

    public static void logEventMapWithPlan(Context context, String eventName, Map<String,
            String> map, int acc, Level level, ReportPlan plan) {
        AgentUtil.logDebug("QHStatAgent", "onEvent: "
                + "context: " + String.valueOf(context) + " "
                + "event_id: " + String.valueOf(eventName) + " "
                + "map: " + String.valueOf(map) + " "
                + "acc: " + String.valueOf(acc) + " "
                + "level: " + String.valueOf(level) + " "
                + "plan: " + String.valueOf(plan));
        recordEvent(context, eventName, null, map, acc, level, plan, null, null);
    }

    /**
     * The channel is kept in the static field and also written under "ch" for the current app key;
     * a write failure is only logged.
     */
    public static void setChannel(Context context, String channelInfo) {
        AgentUtil.logDebug("QHStatAgent", "setChannel: "
                + "context: " + String.valueOf(context) + " "
                + "channel: " + String.valueOf(channelInfo));
        try {
            StatAgent.channel = channelInfo;
            ConfigWriter.write(context, AgentUtil.getAppKey(context), "ch", channelInfo);
        } catch (Throwable e) {
            AgentUtil.logError("QHStatAgent", "setChannel", e);
        }
    }


    /**
     * Only 0 and 1 are acted on; other values are ignored without error.
     */
    @SuppressLint("InlinedApi")
    public static void setDefaultReportPolicy(Context context, int policy) {
        AgentUtil.logDebug("QHStatAgent", "setDefaultReportPolicy: "
                + "context: " + String.valueOf(context) + " "
                + "reportModel: " + String.valueOf(policy));
        try {
            init(context);
            Context appContext = AppContextHolder.getAppContext(context);

            AgentUtil.logDebug("reportType", String.valueOf(policy));
            //APP上报
            if (policy == 0 || policy == 1) {
                // Compares with the stored policy: stored 0 and new 1 starts an upload, stored 1
                // and new 0 stops reporting, and an unchanged value only re-saves it.
                if (policy == 1 && AgentUtil.getReportPolicy(appContext) == 0) {
                    // 开始上报
                    AgentUtil.upload(appContext, false);
                } else if (policy == 0 && AgentUtil.getReportPolicy(appContext) == 1) {
                    // 关闭上报 : 停止上报
                    AgentUtil.stopReport(appContext);
                }
                // Saved after any transition so the next call compares against this value.
                PrefStore.putLong(appContext, "local_report_policy",
                        (long) policy);
            }
        } catch (Throwable e) {
            AgentUtil.logError("QHStatAgent", "setDefaultReportPolicy", e);
        }
    }


    /**
     * Has effect on Switches only if called before init.
     */
    public static void setLoggingEnabled(boolean isEnable) {
        AgentUtil.logDebug("QHStatAgent", "setLoggingEnabled " +
                "enableLogging: " + String.valueOf(isEnable));
        loggingEnabled = isEnable;
    }

    public static void setUploadFailed(boolean isUploadFailed) {
        AgentUtil.logDebug("QHStatAgent", "setUploadFailed " +
                "isUploadFailed: " + String.valueOf(isUploadFailed));
        uploadFailed = isUploadFailed;
    }

    /**
     * Called by init with the application context.
     */
    @Deprecated
    public static void survivalFeedback(Context context) {
        AgentUtil.logDebug("QHStatAgent", "survivalFeedback " +
                "context: " + String.valueOf(context));
        try {
            AppStartManager.init(AppContextHolder.getAppContext(context));
        } catch (Throwable e) {
            AgentUtil.logError("QHStatAgent", "survivalFeedback", e);
        }
    }

    /**
     * readEventLevel maps server values 5 and 9 to L5 and L9; L1 is never produced from the server
     * value.
     */
    public static enum Level {
        L1, L5, L9
    }

    public static enum ReportPlan {
        A, B, NONE
    }

    public static long getLastActiveTime() {
        return lastActiveTime;
    }

    public static String getChannel(Context context) {
        return channel;
    }

    public static boolean isSending() {
        return sending;
    }

    /**
     * Returns the value passed in, not the previous state.
     */
    public static boolean setSending(boolean sending) {
        StatAgent.sending = sending;
        return sending;
    }

    public static boolean isUploadFailed() {
        return uploadFailed;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }
}
