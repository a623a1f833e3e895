/*
 * The periodic body that ReportTimer schedules. Each run re-reads the report interval and
 * reschedules the timer when it differs from the last one applied. It then always calls upload2,
 * even if reading the interval threw.
 */
package app.timer;

import nativecrash.StatAgent;

import app.session2.AgentUtil;

public final class TickTask implements Runnable {

  public final ReportTimer reportTimer;

  public TickTask(ReportTimer timer) {
    reportTimer = timer;
  }

  @Override public void run() {
    ReportTimer timer = reportTimer;
    try {
      // 读取当前应使用的上报间隔
      final long interval = AgentUtil.getReportInterval(timer.context, StatAgent.Level.L5);
      AgentUtil.logDebug("Timer", "当前网络上报间隔为:"
          + timer.lastInterval
          + ",应为:"
          + interval);
      // 上报间隔有变更则重新调度
      if (interval != timer.lastInterval) {
        timer.reschedule(interval);
      }
    } catch (Exception e) {
      AgentUtil.logError("Timer", "", e);
    }
    AgentUtil.logDebug("Timer", "tick 触发上报");
    // 定时器触发时间后执行数据上报
    timer.upload2();
  }
}
