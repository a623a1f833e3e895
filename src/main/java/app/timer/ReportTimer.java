/*
 * Drives periodic flushing and upload of cached statistics as a singleton. start2 builds a
 * single-thread scheduler and calls reschedule, which runs TickTask at a fixed rate. The first run
 * of that schedule is delayed by the interval minus the time since the last tick. Each tick may
 * reschedule when the interval changes, then calls upload2. upload2 runs on a separate pool,
 * allows at most one upload at a time, holds a ReportLock named "report" and records the tick time
 * in memory and in storage. stop cancels the task and shuts down both pools; start2 only acts when
 * the timer is stopped.
 */
package app.timer;

import app.session2.PrefStore;
import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import nativecrash.QHConfig2;
import nativecrash.StatAgent;

import app.session2.ForegroundMonitor;
import app.session2.AgentUtil;
import app.session2.ReportLock;
import app.session2.AppContextHolder;
import app.session2.PathUtil;
import app.session2.LoginStat;

import executor.ExecutorFactory;

import app.report3.ReportManager;
import app.report.ReportSender;

public final class ReportTimer {

  public static ReportTimer instance;
  public final Context context;// 不可改变
  public final int retryLimit = 3;//最多重试次数
  // 保存上次触发的时间
  public long lastTickTime;
  // 最大的延迟启动的时间
  public long maxDelaySeconds = 30L;
  // 延迟启动的时间
  public long startDelay = 0L;
  // 上传的次数（每次启动后会重置）
  public long uploadCount = 0L;
  // 保存上次上报的间隔
  public long lastInterval;
  // 用来管理后台任务的执行和周期触发
  public ScheduledExecutorService timerExecutor;
  // 用来管理数据上传任务
  public ExecutorService uploadExecutor;
  public ScheduledFuture timerFuture;
  // 用来记录是否正在上传数据
  public Future<?> uploadFuture;
  // 定时器是否已停止
  public boolean stopped = true;
  // 保存是否需要重试
  public boolean needRetry = true;
  // 保存当前的重试次数
  public int retryCount = 0;

  public ReportTimer(Context context) {
    this.context = context.getApplicationContext();
    ForegroundMonitor.register(this.context, new ForegroundMonitor.NetworkListener() {
      // Unless background upload is enabled, the timer is stopped one second after the app goes to
      // the background, using a separate thread so the callback does not block.
      @Override public void onBackground() {
        if (!QHConfig2.isEnabledBackgroundUpload()) {
          // 延迟1秒后停止定时器
          new Thread(new Runnable() {
            @Override public void run() {
              try {
                Thread.sleep(1000);
                ReportTimer.this.stop();
              } catch (Exception ignore) {
              }
            }
          }).start();
        }
      }

      @Override public void onConnectivityChanged(boolean connected, int networkType) {
      }

      @Override public void onScreenOn(boolean connected, int networkType) {
      }
    });
    maxDelaySeconds = AppContextHolder.getMaxDelaySeconds(context);
  }

  public synchronized static ReportTimer getInstance(Context context) {
    if (instance == null) {
      instance = new ReportTimer(context);
    }
    return instance;
  }

  /**
   * 停止定时器
   */
  public void stop() {
    // 取消所有定时器上的任务
    if (timerFuture != null && !timerFuture.isCancelled()) {
      // Interrupts a running tick; shutdown on the pools below lets an upload already submitted
      // keep running.
      timerFuture.cancel(true);
    }
    // 停止工作线程池
    if (timerExecutor != null && !timerExecutor.isShutdown()) {
      timerExecutor.shutdown();
    }
    if (uploadExecutor != null && !uploadExecutor.isShutdown()) {
      uploadExecutor.shutdown();
    }
    // Marking the timer stopped lets a later start2 rebuild the scheduler.
    stopped = true;
    AgentUtil.logDebug("Timer", "stoped 定时器");
  }

  /**
   * 按新的间隔重新调度定时器
   *
   * @param interval 新的间隔
   */
  public void reschedule(long interval) {
    AgentUtil.logDebug("Timer", "上报间隔已由"
        + lastInterval
        + "变更为："
        + interval
        + "秒");
    lastInterval = interval;
    // 取消其他周期的定时器任务
    if (timerFuture != null && !timerFuture.isCancelled()) {
      // Cancelled without interrupting because TickTask calls reschedule from inside the running
      // task, and that run still goes on to upload2.
      timerFuture.cancel(false);
    }
    if (interval > 0) {
      long now = System.currentTimeMillis();
      // 读取上次保存的时间戳
      long last = loadLastTickTime(interval);
      // 得到时间暂停的时间（秒）
      long period = Math.abs(now - last) / 1000;
      // 得到新的下次上报的延迟时间
      long next = interval > period ? interval - period : 0L;
      AgentUtil.logDebug("Timer",
          "ConnectionTimer interval:" + interval +
              ",FirstTime:" + next +
              ",span:" + period +
              ",last:" + last);
      if (next > maxDelaySeconds) {
        this.stop();
        return;
      }
      timerFuture = timerExecutor.scheduleAtFixedRate(new TickTask(this), next, interval,
          TimeUnit.SECONDS);
    } else {
      // A non-positive interval turns off periodic reporting by shutting down both pools; the
      // timer counts as stopped, so a later start builds them again.
      if (timerExecutor != null) {
        timerExecutor.shutdown();
      }
      if (uploadExecutor != null) {
        uploadExecutor.shutdown();
      }
      stopped = true;
    }
  }

  /**
   * 立即上报数据，异步执行
   */
  public synchronized void upload2() {
    AgentUtil.logDebug("Timer", "call method upload()");
    this.uploadCount++;
    // 如果上传任务仍在执行则返回
    if (uploadFuture != null && !uploadFuture.isDone()) {
      AgentUtil.logDebug("Timer", "now is uploading data");
      return;
    }
    // 如果线程池未准备或者已关闭则重新创建
    if (uploadExecutor == null || uploadExecutor.isShutdown()) {
      // 重新创建线程池
      ExecutorFactory.init(context);
      uploadExecutor = ExecutorFactory.wrap(AgentUtil.getUploadThreadCount());
    }
    uploadFuture = uploadExecutor.submit(new Runnable() {
      @Override public void run() {
        // 检查是否停止上报数据
        if (ReportManager.isReady(context)) {
          ReportTimer.this.stop();
          return;
        }
        ReportLock loginLock = null;
        try {
          AgentUtil.logDebug("Timer", "try upload data");
          loginLock = ReportLock.acquire(context, "report");
          if (loginLock.isAcquired()) {
            AgentUtil.logDebug("Timer", "upload");
            // The attempt is timestamped before flushing, so the next first delay is measured from
            // when the attempt started.
            long time = lastTickTime = System.currentTimeMillis();
            AgentUtil.logDebug("Timer", "update lastTickTime:" + lastTickTime);
            // 保存时间戳为上次触发时间
            PathUtil.writeValue(AppContextHolder.getStoragePath(context, "tick"),
                String.valueOf(time));
            try {
              // 满足上报条件或者需要重试
              if (AgentUtil.canUpload(context)
                  || needRetry) {
                // Each pass flushes stored data and resends cached data. retryCount is not reset
                // here, so retries are bounded over the timer's lifetime. Starting at 0, the body
                // runs up to 4 times: the condition increments retryCount through 1, 2 and 3 and
                // fails at 3 < 3.
                do {
                  PrefStore.flush();
                  if (ReportManager.reporter == null) {
                    ReportManager.init(context);
                  }
                  ReportManager.reporter.flush();
                  ReportSender.sendCachedData();
                  // 重试次数不超过上限并且可以重试则进行重试
                } while (retryCount < retryLimit
                    && LoginStat.canRetry(context)
                    && AgentUtil.canUpload(context) && retryCount++ >= 0);
              }
            } catch (Throwable e) {
              AgentUtil.logError("Timer", "", e);
            } finally {
              // Cleared even when flushing throws, so a failed first attempt does not keep
              // bypassing canUpload.
              needRetry = false;
            }
          } else {
            AgentUtil.logDebug("Timer", "locked");
          }
        } catch (Throwable e) {
          AgentUtil.logError("Timer", "", e);
        } finally {
          // The lock is released whether or not the upload succeeded; errors while releasing it
          // are ignored.
          if (loginLock != null) {
            try {
              loginLock.unlock();
              loginLock.close();
            } catch (Exception ignore) {
            }
          }
        }
      }
    });
  }

  /**
   * 启动定时器，安排新任务
   *
   * @param interval 时间间隔
   */
  public synchronized void start2(long interval) {
    AgentUtil.logDebug("Timer", "start 定时器 times: " + interval);
    // 保证只能被启动一次
    if (!stopped) {
      return;
    }
    stopped = false;
    // 重置计数器
    uploadCount = 0;
    // 计算启动延迟时间
    startDelay = QHConfig2.isEnabled() ? 1 : interval;
    // 如果定时器尚未被准备
    if (timerExecutor == null || timerExecutor.isShutdown()) {
      // 重新创建定时器
      ExecutorFactory.init(context);
      timerExecutor = ExecutorFactory.wrapScheduled(Executors.newSingleThreadScheduledExecutor());
    }
    // 安排新的定时器任务
    reschedule(AgentUtil.getReportInterval(context, StatAgent.Level.L5));
  }

  /**
   * When QHConfig2 is disabled, this returns the in-memory value, which stays 0 until an upload
   * runs in this process. When enabled, the stored tick is read only if the delay computed from
   * the in-memory value is within maxDelaySeconds. A missing, empty or unparsable value keeps the
   * previous lastTickTime.
   */
  public long loadLastTickTime(long interval) {
    // 未启用时直接返回之前的 lastTickTime
    if (!QHConfig2.isEnabled()) {
      return lastTickTime;
    }
    long now = System.currentTimeMillis();
    // 得到时间暂停的时间（秒）
    long period = Math.abs(now - lastTickTime) / 1000;
    // 得到新的下次上报的延迟时间
    long next = interval > period ? interval - period : 0L;
    // 下次上报延迟不超过最大延迟时间
    if (next <= maxDelaySeconds) {
      // 读取保存的上次触发时间，用来计算上传延迟时间
      try {
        String value =
            PathUtil.readValue(AppContextHolder.getStoragePath(context, "tick"));
        AgentUtil.logDebug("Timer", "get lastTickTime:" + value);
        if (!TextUtils.isEmpty(value)) {
          lastTickTime = Long.parseLong(value);
        }
      } catch (Exception e) {
        AgentUtil.logError("Timer", "", e);
      }
    }
    return lastTickTime;
  }
}
