/*
 * Reports an app-start record to the statistics server when the timing rules allow. init runs once
 * per process: it checks immediately, then re-checks whenever the foreground monitor reports
 * screen-on or a connectivity change. checkAndUpload decides from the config modes and the
 * send-date and send-time flags whether to call upload. upload queues a task on a lazily created
 * shared executor. The task sends under a named lock, records the send flags on success and caches
 * the record once on failure.
 */
package app.report;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import app.session2.ConfigWriter;
import app.session2.ForegroundMonitor;
import app.session2.LoginStat;
import app.session2.ReportLock;
import app.session2.StatFlags;
import app.report3.ReportManager;
import executor.ExecutorFactory;
import nativecrash.DelayedTask;
import nativecrash.QHConfig2;
import nativecrash.StatAgent;

/**
 * App 启动上报
 */
public class AppStartManager {

    /**
     * Created on the first upload; volatile so other threads see the fully built executor.
     */
    public static volatile ExecutorService executor;
    /**
     * Set inside synchronized init, so repeat calls return without registering a second listener.
     */
    public static boolean started;

    /**
     * 初始化
     */
    public static synchronized void init(final Context context) {
        if (started) {
            return;
        }
        started = true;
        checkAndUpload(context, AgentUtil.getNetworkType(context));
        // Screen-on and connectivity callbacks both run the same check as startup; going to the
        // background does nothing.
        ForegroundMonitor.register(context, new ForegroundMonitor.NetworkListener() {
            @Override
            public void onScreenOn(boolean connected, int networkType) {
                onNetworkChanged(context, networkType);
            }

            @Override
            public void onBackground() {
            }

            @Override
            public void onConnectivityChanged(boolean connected, int networkType) {
                onNetworkChanged(context, networkType);
            }
        });
    }

    /**
     * 记录本次发送的日期和时间
     *
     * @param appContext
     */
    public static void clearSendRecord(Context appContext) {
        StatFlags.markNow(appContext, StatFlags.FlagKey.SurvivalSendDate.name());
        StatFlags.markTime(appContext, StatFlags.FlagKey.SurvivalSendTime.name());
    }

    /**
     * network status changed. when user change network type, check if we can upload directly
     */
    public static void onNetworkChanged(Context context, int networkType) {
        checkAndUpload(context, networkType);
    }

    /**
     * Manual and safe mode are tested before debug mode, so debug mode cannot override them. Any
     * throwable is logged and swallowed, so the caller never sees an exception.
     */
    public static void checkAndUpload(final Context context, final int networkType) {
        AgentUtil.logInfo("survivalFeedback", "当前网络名称：" + String.valueOf(networkType));
        try {
            // 手动模式，不主动上传
            if (QHConfig2.isManualMode(context)) {
                return;
            }
            // 安全模式，不上传一切数据
            if (QHConfig2.isSafeMode(context)) {
                return;
            }
            // 调试模式立即发送
            if (QHConfig2.isDebugMode(context)) {
                AgentUtil.logInfo("survivalFeedback", "当前开启了调试模式");
                upload(context);
                return;
            }
            // For network type -101 only the once-per-day rule applies. For any other type a send
            // also happens when the send interval has elapsed, even if one was already made today.
            if (networkType == -101) {
                if (!isSentToday(context)) { // 当天没有发送过
                    upload(context);
                }
            } else {
                if (isSendTimeDue(context) || !isSentToday(context)) { // 间隔时间过了，或者当天没有发送过
                    upload(context);
                }
            }
        } catch (final Throwable e) {
            // do not crash
            AgentUtil.logError("AppStartManager", "", e);
        }
    }

    /***
     * 在后台线程中上报启动数据，发送失败时加入本地缓存
     *
     * @param context
     */
    public static void upload(final Context context) {
        AgentUtil.logInfo("AppStartManager", "upload()");
        // The task captures the application context rather than the caller's context.
        final Context appContext = context.getApplicationContext();
        AppContextHolder.setContext(appContext);
        AgentUtil.logInfo("AppStartManager", "后台活跃上传服务已启动");
        DelayedTask task = new DelayedTask(true) {
            @Override
            public final void execute() {
                ReportLock lock = null;
                try {
                    LoginStat.recordStart(appContext);
                    AppContextHolder.load(appContext);
                    if (!ReportManager.isInitialized()) {
                        ReportManager.init(appContext);
                    }
                    if (!ReportSender.hasNetworks()) {
                        ReportSender.init(appContext);
                    }

                    // Only a task that acquires the app_start lock sends. One that does not just
                    // returns, with finally still unlocking and closing the handle.
                    lock = ReportLock.acquire(appContext, "app_start");

                    if (!lock.isAcquired()) {
                        AgentUtil.logInfo("AppStartManager", "locked");
                        return;
                    }

                    JSONObject header = ConfigWriter.buildHeader(appContext, AgentUtil.getAppKey(appContext));
                    JSONObject stat = new JSONObject();
                    stat.put("header", header);
                    // The header plus type 1 make up the app-start record passed to
                    // ReportSender.sendNow.
                    stat.put("type", 1);
                    AgentUtil.logInfo("AppStartManager", stat.toString());
                    boolean result = ReportSender.sendNow(appContext, stat);
                    if (!result) {
                        AgentUtil.logInfo("AppStartManager", "发送失败，加入本地缓存");
                        // 检查是否保存过
                        if (!StatFlags.isSet(appContext, StatFlags.FlagKey.SurvivalSaveDate.name())) {
                            // The record is queued for delayed reporting only while the
                            // SurvivalSaveDate flag is unset, and the flag is set right after.
                            // Repeated failures while it stays set therefore add no further
                            // copies.
                            ReportManager.reportDelayed(appContext, header, 1L, StatAgent.Level.L5);
                            StatFlags.markNow(appContext, StatFlags.FlagKey.SurvivalSaveDate.name());
                        }
                    } else {
                        //发送成功，记录发送日期和时间
                        clearSendRecord(appContext);
                    }
                } catch (final Throwable e) {
                    // Errors are always logged, and are also reported through StatAgent only when
                    // debug flag 2 is set.
                    if (AgentUtil.hasFlag(AppContextHolder.getDebugFlags(), 2)) {
                        StatAgent.reportError(appContext, AgentUtil.stackTraceToString(e), "dcsdk");
                    }
                    AgentUtil.logError("AppStartManager", "", e);
                } finally {
                    // lock is still null if anything before acquire threw; unlock and close errors
                    // are ignored.
                    if (lock != null) {
                        try {
                            lock.unlock();
                            lock.close();
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                }
            }
        };
        // Double-checked creation: the outer check skips locking once the executor exists, and the
        // inner one stops two threads from both creating it.
        if (executor == null) {
            synchronized (AppStartManager.class) {
                if (executor == null) {
                    ExecutorFactory.init(appContext);
                    executor = ExecutorFactory.wrap(AgentUtil.getUploadThreadCount());
                }
            }
        }
        executor.execute(task);
    }

    /**
     * True while the SurvivalSendDate flag is set, which clearSendRecord does after each
     * successful send.
     */
    public static boolean isSentToday(final Context context) {
        return StatFlags.isSet(context, StatFlags.FlagKey.SurvivalSendDate.name());
    }

    /**
     * True once the time since the SurvivalSendTime mark passes the configured send interval.
     */
    public static boolean isSendTimeDue(final Context context) {
        return StatFlags.isDue(context, StatFlags.FlagKey.SurvivalSendTime.name(), AppContextHolder.getSendInterval(context));
    }

}
