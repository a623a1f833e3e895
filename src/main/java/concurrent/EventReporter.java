/*
 * Reports custom analytics events. reportEvent checks a config permission flag and the sampling
 * plan, then builds the event parameters and hands them to ReportManager. For level L9, or in
 * debug mode with uploading allowed, it also triggers an immediate upload. Errors thrown inside
 * the try block are logged and swallowed, and are also sent as error reports when debug flag 2 is
 * set. A lazily created single-thread executor and a per-thread Bundle holder are exposed as
 * shared static state.
 */
package concurrent;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import app.report3.ReportManager;
import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import app.session2.ConfigWriter;
import app.session2.EventParams;
import app.session2.LoginStat;
import nativecrash.CrashLevel;
import nativecrash.QHConfig2;
import nativecrash.StatAgent;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import executor.ExecutorFactory;

public class EventReporter
{
  /**
   * Volatile so the double-checked locking in getExecutor publishes a fully built executor to
   * other threads.
   */
  public static volatile ExecutorService executor;
  /**
   * Holds one Bundle per thread; nothing in this class reads or writes it.
   */
  public static ThreadLocal<Bundle> bundleHolder = new ThreadLocal<>();
  
  public static ExecutorService getExecutor(Context context)
  {
    // The first check avoids locking once the executor exists; the second, under the class lock,
    // makes ExecutorFactory.init and executor creation happen only once.
    if (executor == null) {
      synchronized (EventReporter.class)
      {
        if (executor == null)
        {
          ExecutorFactory.init(context);
          // Backed by a single-thread executor wrapped by ExecutorFactory.
          executor = ExecutorFactory.wrap(Executors.newSingleThreadExecutor());
        }
      }
    }
    return executor;
  }
  
  public static void reportEvent(Context context, String eventId, String label, Map<String, Object> attributes, int count, StatAgent.Level level, StatAgent.ReportPlan plan, String extra, CrashLevel abTestTag)
  {
    AgentUtil.logDebug("Event", "onEvent:" + eventId + ",DataUploadLevel:" + level.name());
    StatAgent.init(context);
    Context appContext = AppContextHolder.getAppContext(context);
    boolean fromActivity = context instanceof Activity;
    // fromService is true only for a Service that is not an Activity; the stack trace is captured
    // only when neither applies.
    boolean fromService = !fromActivity && context instanceof Service;
    // Other callers are checked by stack trace for a call through StatAgent.onEvent
    StackTraceElement[] stackTrace = !fromActivity && !fromService ? Thread.currentThread().getStackTrace() : null;
    // The timestamp is taken before the checks, so the event records when reportEvent was called
    // rather than when its parameters were built.
    long currentTimeMillis = System.currentTimeMillis();
    try
    {
      // Bit 16 grants custom events; events starting with "$" are always allowed
      if (!AppContextHolder.getConfig(appContext).hasFlag(16) && !eventId.startsWith("$"))
      {
        AgentUtil.logWarn("Event", "Qdas SDK  \u6ca1\u6709\u5f00\u901a'\u81ea\u5b9a\u4e49\u4e8b\u4ef6'\u6743\u9650\uff0c\u5982\u9700\u5f00\u901a\uff0c\u8bf7\u8054\u7cfb\u6570\u636e\u4e2d\u5fc3", null);
        return;
      }
      // Sampling is decided per plan name; a false result drops the event after a warning.
      boolean shouldReport = AppContextHolder.shouldSample(appContext, plan.name());
      if (!shouldReport)
      {
        AgentUtil.logWarn("Event", "Qdas SDK  '\u81ea\u5b9a\u4e49\u4e8b\u4ef6'\u8bbe\u7f6e\u4e86'\u91c7\u6837'\uff0c\u5982\u6709\u95ee\u9898\uff0c\u8bf7\u8054\u7cfb\u6570\u636e\u4e2d\u5fc3", null);
        return;
      }
      AgentUtil.logDebug("Event", "SamplingPlan:" + plan.name() + ",shouldReport:" + shouldReport);
      // Forced reporting is set for Services, or for other callers that came through
      // StatAgent.onEvent.
      ConfigWriter.setCalledInternally(appContext, fromService || AgentUtil.isCalledFrom(stackTrace, StatAgent.class.getName(), "onEvent"));
      // The event is always stored at level L5 whatever the level argument; level only decides
      // whether an upload is forced below.
      ReportManager.reportEvent(appContext, EventParams.build(appContext, eventId, label, attributes, count, extra, abTestTag, currentTimeMillis), true, StatAgent.Level.L5);
      // Because && binds tighter than ||, L9 forces an upload on its own, while debug mode also
      // needs canUpload.
      if (level == StatAgent.Level.L9 || QHConfig2.isDebugMode(appContext) && AgentUtil.canUpload(appContext))
      {
        LoginStat.trigger(appContext, "L9");
        AgentUtil.upload(appContext, true);
      }
    }
    catch (Throwable e)
    {
      try
      {
        // Bit 2 of the debug flags decides whether the failure is also sent as an error report;
        // the inner try keeps any failure here from escaping.
        if (AgentUtil.hasFlag(AppContextHolder.getDebugFlags(), 2)) {
          StatAgent.reportError(appContext, AgentUtil.stackTraceToString(e), "dcsdk");
        }
        AgentUtil.logError("Event", "", e);
      }
      catch (Throwable ignored) {}
    }
  }
}
