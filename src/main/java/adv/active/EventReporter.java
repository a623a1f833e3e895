/*
 * Records a custom analytics event and, when required, starts an upload. onEvent initializes
 * StatAgent and resolves the app context. It drops the event if the permission flag or sampling
 * check fails, marks whether the call came from inside the SDK, builds EventParams, and hands them
 * to ReportManager. Any Throwable stays inside the method. getExecutor lazily builds one shared
 * single-thread executor.
 */
package adv.active;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.report3.ReportManager;
import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import app.session2.ConfigWriter;
import app.session2.EventParams;
import app.session2.LoginStat;
import nativecrash.CrashLevel;
import nativecrash.QHConfig2;
import nativecrash.StatAgent;
import executor.ExecutorFactory;

/**
 * 事件报告类。
 */
public class EventReporter {

    public static ThreadLocal<Bundle> threadBundle = new ThreadLocal<>();

    /**
     * Volatile is needed for the double-checked locking in getExecutor, so other threads see the
     * fully assigned executor.
     */
    public static volatile ExecutorService executor;

    public static ExecutorService getExecutor(Context context) {
        if (executor == null) {
            synchronized (EventReporter.class) {
                // The second null check under the lock stops two racing threads from each creating
                // an executor and running ExecutorFactory.init twice.
                if (executor == null) {
                    ExecutorFactory.init(context);
                    executor = ExecutorFactory.wrap(Executors.newSingleThreadExecutor());
                }
            }
        }
        return executor;
    }

    /**
     * 上报事件
     */
    public static void onEvent(Context context, String eventId, String eventLabel, Map<String, ?> properties, int accumulatedDuration,
                               StatAgent.Level aSyncReportLevel, StatAgent.ReportPlan planId2ForNormalReport, String userId,
                               CrashLevel planId3ForPushToClient) {
        AgentUtil.logDebug("Event", "onEvent:" + eventId + ",DataUploadLevel:" + aSyncReportLevel.name());
        StatAgent.init(context);
        Context appContext = AppContextHolder.getAppContext(context);
        boolean shouldAutoClose = false;
        // True only for a Service that is not an Activity.
        if (!(context instanceof Activity) && context instanceof Service) {
            shouldAutoClose = true;
        }
        StackTraceElement[] stack = null;
        // The stack is captured only for contexts that are neither Activity nor Service, so it
        // stays null for both of those.
        if (!(context instanceof Activity) && !shouldAutoClose) {
            stack = Thread.currentThread().getStackTrace();
        }

        long sublimeStart = System.currentTimeMillis();
        try {
            // Ids starting with "$" skip this check; other ids are dropped unless the config
            // carries flag 16.
            if (!AppContextHolder.getConfig(appContext).hasFlag(16) && !eventId.startsWith("$")) {
                AgentUtil.logWarn("Event", "Qdas SDK  没有开通'自定义事件'权限，如需开通，请联系数据中心", null);
                return;
            }

            //检查是否命中采样
            boolean shouldReport = AppContextHolder.shouldSample(appContext, planId2ForNormalReport.name());
            if (!shouldReport) {
                AgentUtil.logWarn("Event", "Qdas SDK  '自定义事件'设置了'采样'，如有问题，请联系数据中心", null);
                return;
            }
            AgentUtil.logDebug("Event", "SamplingPlan:" + planId2ForNormalReport.name() + ",shouldReport:" + shouldReport);

            // The call counts as internal when it comes from a Service, or when the captured stack
            // shows StatAgent.onEvent as a caller.
            ConfigWriter.setCalledInternally(appContext, shouldAutoClose || AgentUtil.isCalledFrom(stack, StatAgent.class.getName(), "onEvent"));

            //上报事件
            ReportManager.reportEvent(appContext, EventParams.build(appContext, eventId, eventLabel, properties, accumulatedDuration, userId, planId3ForPushToClient, sublimeStart), true, StatAgent.Level.L5);

            //触发同步上报
            if (aSyncReportLevel == StatAgent.Level.L9 || (QHConfig2.isRealtime() && AgentUtil.canUpload(appContext))) {
                LoginStat.trigger(appContext, "L9");
                AgentUtil.upload(appContext, true);
            }
        } catch (Throwable e) {
            // The inner try keeps a failure during error reporting from escaping. The stack trace
            // is sent only when debug flag 2 is set.
            try {
                if (AgentUtil.hasFlag(AppContextHolder.getDebugFlags(), 2)) {
                    StatAgent.reportError(appContext,
                            AgentUtil.stackTraceToString(e),
                            "dcsdk");
                }
                AgentUtil.logError("Event", "", e);
            } catch (Throwable ignored) {
            }
        }
    }

}
