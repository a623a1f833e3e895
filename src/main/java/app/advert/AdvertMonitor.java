package app.advert;

import android.content.Context;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.b_2;

import app.common.CrashConfig;
import app.common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.cache.CacheHolder;
import app.monitor.AdvertConfig;
import app.monitor.AdvertListener;

public class AdvertMonitor {

    public String tag = "AdvMonitorManager";
    public AdvertConfig config;
    public Context context;

    /**
     * monitor event listener.
     */
    public final List<AdvertListener> listeners = new ArrayList<>();

    public volatile ExecutorService executor = null;

    /**
     * volatile makes the double-checked locking below publish a fully built instance.
     */
    public static volatile AdvertMonitor instance = null;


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
     * Only the first caller's context reaches CacheHolder.init, and later contexts are ignored.
     */
    public final ExecutorService getExecutor(final Context context) {
        if (executor != null) {
            return executor;
        }
        synchronized (this) {
            if (executor != null) {
                return executor;
            }
            // With core 0, max 1 and an unbounded queue, at most one thread exists. Tasks run one
            // at a time in submission order, and the idle thread ends at once.
            ExecutorService tpe  = new ThreadPoolExecutor(0, 1, 0L,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            CacheHolder.init(context);
            ExecutorService wrappedExecutorService = CacheHolder.wrap(tpe);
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
        b_2 task = new b_2(false) {
            @Override
            public final void a() {
                // These checks run when the task executes, not when it is queued.
                if (QHConfig.isManualMode(context)) {
                    return;
                }

                if (QHConfig.isSafeModel(context)) {
                    return;
                }

                if (!QHConfig.isAdverActiveEnable()) {
                    Logger.log(tag, "now is disable advert active");
                    return;
                }
                if (!Logger.isNetworkAvailable(context)) {
                    Logger.log(tag, "network is not available");
                    return;
                }

                // Makes up to three attempts and returns on the first success. It waits 1 s after
                // the first failure and 3 s after the second, with none after the third. Waits
                // hold the only executor thread, so queued tasks are delayed by up to 4 s.
                for(int i = 0; i < 3; i++) {
                    try {
                        UploadManager.getInstance();
                        String url = CrashConfig.uploadUrl;
                        JSONObject json = UploadManager.buildEventObject(context, eventId, segmentation, UploadMode.Manual);
                        Logger.log(UploadManager.tag, "uploadPostBack json: " + json);
                        UploadManager.uploadToServer(UploadManager.buildQuery(context, json.toString()), url);
                        Logger.log(tag, "upload advert eventId " + eventId + " success");
                        return;
                    } catch (Throwable t) {
                        Logger.error(tag, "uploadPostBack", t);
                        try {
                            if (i == 0) {
                                Thread.sleep(1000);
                                Logger.log(tag, "sleep: 1000毫秒");
                            } else if (i == 1) {
                                Thread.sleep(3000);
                                Logger.log(tag, "sleep: 3000毫秒");
                            }
                        } catch (Throwable thrown) {
                            Logger.warn(tag, thrown.getMessage());
                        }

                    }
                }
            }
        };
        getExecutor(context).execute(task);
    }


    /**
     * notify all monitor event listeners.
     */
    public final void notifyListeners() {
        // Requires the context field to be set, because the executor is built from it.
        if (this.context == null) {
            Logger.log(tag, "AdvMonitorManager is not init");
            return;
        }

        if (!QHConfig.isAdverActiveEnable()) {
            Logger.log(tag, "now is disable advert active");
            return;
        }
        b_2 task = new b_2(false) {

            @Override
            public final void a() {
                for (AdvertListener listener : listeners) {
                    listener.onAdvertEvent();
                }
            }
        };
        getExecutor(context).submit(task);
    }
}
