package concurrent;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import com.qihoo.sdk.report.AbTestTag;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;

import stat.CrashConfig;
import stat.EventBuilder;
import stat.HeaderBuilder;
import stat.Logger;
import stat.PrefsStore;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import transport.ReportSender;

import worker.CacheHolder;

public class EventReporter
{
  public static volatile ExecutorService executor;
  public static ThreadLocal<Bundle> bundleHolder = new ThreadLocal<>();
  
  /**
   * Double-checked lazy creation. The volatile field lets other threads see a fully built
   * executor, and CacheHolder.initialize runs once, before the single-thread executor is wrapped.
   */
  public static ExecutorService getExecutor(Context context)
  {
    if (executor == null) {
      synchronized (EventReporter.class)
      {
        if (executor == null)
        {
          CacheHolder.initialize(context);
          executor = CacheHolder.wrapExecutor(Executors.newSingleThreadExecutor());
        }
      }
    }
    return executor;
  }
  
  public static void reportEvent(Context context, String eventId, String label, Map<String, Object> attributes, int count, QHStatAgent.DataUploadLevel level, QHStatAgent.SamplingPlan plan, String extra, AbTestTag abTestTag)
  {
    Logger.logInfo("Event", "onEvent:" + eventId + ",DataUploadLevel:" + level.name());
    QHStatAgent.init(context);
    Context appContext = CrashConfig.resolveContext(context);
    boolean fromActivity = context instanceof Activity;
    // A context counts as a Service only when it is not an Activity; Activities get no stack
    // trace.
    boolean fromService = !fromActivity && context instanceof Service;
    // Other callers are checked by stack trace for a call through QHStatAgent.onEvent
    StackTraceElement[] stackTrace = !fromActivity && !fromService ? Thread.currentThread().getStackTrace() : null;
    // The time is taken before the checks, so the event carries its call time.
    long currentTimeMillis = System.currentTimeMillis();
    try
    {
      // Bit 16 grants custom events; events starting with "$" are always allowed
      if (!CrashConfig.getPermissions(appContext).hasPermission(16) && !eventId.startsWith("$"))
      {
        Logger.logWarning("Event", "Qdas SDK  \u6ca1\u6709\u5f00\u901a'\u81ea\u5b9a\u4e49\u4e8b\u4ef6'\u6743\u9650\uff0c\u5982\u9700\u5f00\u901a\uff0c\u8bf7\u8054\u7cfb\u6570\u636e\u4e2d\u5fc3", null);
        return;
      }
      boolean shouldReport = CrashConfig.isSamplingEnabled(appContext, plan.name());
      if (!shouldReport)
      {
        Logger.logWarning("Event", "Qdas SDK  '\u81ea\u5b9a\u4e49\u4e8b\u4ef6'\u8bbe\u7f6e\u4e86'\u91c7\u6837'\uff0c\u5982\u6709\u95ee\u9898\uff0c\u8bf7\u8054\u7cfb\u6570\u636e\u4e2d\u5fc3", null);
        return;
      }
      Logger.logInfo("Event", "SamplingPlan:" + plan.name() + ",shouldReport:" + shouldReport);
      // Forced reporting is set for Services, or for other callers that came through
      // QHStatAgent.onEvent.
      HeaderBuilder.setForceReport(appContext, fromService || Logger.isCalledFrom(stackTrace, QHStatAgent.class.getName(), "onEvent"));
      // Always sent at L5; the level argument only matters for the L9 check below.
      ReportSender.send(appContext, EventBuilder.build(appContext, eventId, label, attributes, count, extra, abTestTag, currentTimeMillis), true, QHStatAgent.DataUploadLevel.L5);
      // && binds tighter: it is L9, or both debug flags are on.
      if (level == QHStatAgent.DataUploadLevel.L9 || QHConfig.isDebugMode(appContext) && Logger.isDebugMode(appContext))
      {
        PrefsStore.saveString(appContext, "L9");
        Logger.setReportEnabled(appContext, true);
      }
    }
    catch (Throwable e)
    {
      // Every failure is swallowed here. Error reporting has its own catch, so this method never
      // throws to the caller.
      try
      {
        if (Logger.isEnabled(CrashConfig.getReportLevel(), 2)) {
          QHStatAgent.onError(appContext, Logger.formatThrowable(e), "dcsdk");
        }
        Logger.logError("Event", "", e);
      }
      catch (Throwable ignored) {}
    }
  }
}
