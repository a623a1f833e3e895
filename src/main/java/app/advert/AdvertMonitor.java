/*
 * Process-wide singleton that queues advert work on one lazily created executor whose underlying
 * pool has at most one thread and an unbounded queue. uploadPostBack queues a task that checks
 * mode, upload switch and network, then builds an event payload through UploadManager and posts
 * it, with up to three attempts. notifyListeners queues a task that calls onFinish on every
 * registered AdvCallback, but only after the context field has been set and upload is enabled.
 * Both paths obtain the executor through getExecutor, which needs a Context only on its first
 * call.
 */
package app.advert;

import android.content.Context;

import adv.active.AdvCallback;
import adv.active.ReportCallback;
import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import executor.ExecutorFactory;
import nativecrash.DelayedTask;
import nativecrash.QHConfig2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AdvertMonitor {

    public String tag = "AdvMonitorManager";
    /**
     * Read by AdvertFlushTask when that task runs; nothing in this class assigns it.
     */
    public ReportCallback config;
    /**
     * notifyListeners does nothing while this is null, and it is the Context that method hands to
     * getExecutor.
     */
    public Context context;

    /**
     * monitor event listener.
     */
    public final List<AdvCallback> listeners = new ArrayList<>();

    /**
     * Volatile so the double-checked creation in getExecutor never lets another thread see a
     * half-built executor.
     */
    public volatile ExecutorService executor = null;

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    public static volatile AdvertMonitor instance = null;


    /**
     * The unlocked read handles the common case; the second check inside the lock stops two
     * threads that both saw null from creating two instances.
     */
    public static AdvertMonitor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AdvertMonitor.class) {
            if (instance != null) {
                return instance;
            }
            instance = new AdvertMonitor();
            return instance;
        }
    }


    /**
     * The context is used only by the call that creates the executor; later calls return the
     * cached one and ignore their argument.
     */
    public final ExecutorService getExecutor(final Context context) {
        if (executor != null) {
            return executor;
        }
        synchronized (this) {
            if (executor != null) {
                return executor;
            }
            // Core size 0, max 1 and an unbounded queue give a single worker that takes tasks in
            // queue order; with keep-alive 0 the worker ends as soon as the queue is empty.
            ExecutorService tpe  = new ThreadPoolExecutor(0, 1, 0L,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            // ExecutorFactory is initialised before wrapping, and the field is assigned only after
            // wrapping, so callers never receive the bare pool.
            ExecutorFactory.init(context);
            ExecutorService wrappedExecutorService = ExecutorFactory.wrap(tpe);
            executor = wrappedExecutorService;
            return wrappedExecutorService;
        }
    }


    /**
     * upload PostBack.
     * @param context context
     * @param eventId event Id
     * @param segmentation event's segmentation
     */
    public final void uploadPostBack(final Context context, final String eventId, final Map<String, Object> segmentation) {
        DelayedTask task = new DelayedTask(false) {
            @Override
            public final void execute() {
                // These checks run on the executor thread when the task starts, not when it is
                // queued; any failing check ends the task silently with nothing sent.
                if (QHConfig2.isManualMode(context)) {
                    return;
                }

                if (QHConfig2.isSafeMode(context)) {
                    return;
                }

                if (!QHConfig2.isDefaultUploadEnabled()) {
                    AgentUtil.logDebug(tag, "now is disable advert active");
                    return;
                }
                if (!AgentUtil.isNetworkAvailable(context)) {
                    AgentUtil.logDebug(tag, "network is not available");
                    return;
                }

                // Each pass rebuilds the payload, so its timestamps are fresh. A failing first
                // attempt waits 1000 ms, a failing second waits 3000 ms, and a failing third ends
                // the task with only the error logged; success returns at once.
                for(int i = 0; i < 3; i++) {
                    try {
                        // The result is discarded; the call only makes sure the singleton exists,
                        // since the methods used below are static.
                        UploadManager.getInstance();
                        String url = AppContextHolder.appActiveUrl;
                        JSONObject json = UploadManager.buildEventObject(context, eventId, segmentation, UploadMode.Manual);
                        AgentUtil.logDebug(UploadManager.tag, "uploadPostBack json: " + json);
                        UploadManager.uploadToServer(UploadManager.buildQuery(context, json.toString()), url);
                        AgentUtil.logDebug(tag, "upload advert eventId " + eventId + " success");
                        return;
                    } catch (Throwable t) {
                        AgentUtil.logError(tag, "uploadPostBack", t);
                        try {
                            if (i == 0) {
                                Thread.sleep(1000);
                                AgentUtil.logDebug(tag, "sleep: 1000毫秒");
                            } else if (i == 1) {
                                Thread.sleep(3000);
                                AgentUtil.logDebug(tag, "sleep: 3000毫秒");
                            }
                        } catch (Throwable thrown) {
                            // If a sleep is interrupted, the warning is logged and the loop moves
                            // on to the next attempt without the rest of the delay.
                            AgentUtil.logWarn(tag, thrown.getMessage(), null);
                        }

                    }
                }
            }
        };
        // The caller returns immediately; the upload happens later on the shared executor.
        getExecutor(context).execute(task);
    }


    /**
     * notify all monitor event listeners.
     */
    public final void notifyListeners() {
        if (this.context == null) {
            AgentUtil.logDebug(tag, "AdvMonitorManager is not init");
            return;
        }

        // Unlike uploadPostBack, the upload switch is checked here on the calling thread, at the
        // moment of notification.
        if (!QHConfig2.isDefaultUploadEnabled()) {
            AgentUtil.logDebug(tag, "now is disable advert active");
            return;
        }
        DelayedTask task = new DelayedTask(false) {

            @Override
            public final void execute() {
                // Listeners are called in list order on the executor thread; an exception from one
                // ends this loop, so the rest are skipped for this notification.
                for (AdvCallback listener : listeners) {
                    listener.onFinish();
                }
            }
        };
        getExecutor(context).submit(task);
    }
}
