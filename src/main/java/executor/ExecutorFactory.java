package executor;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The statistics SDK's worker threads: background-priority daemon threads named after the app,
 * so they never keep the process alive.
 */
public final class ExecutorFactory {

    private static volatile String prefix = "qhstat";
    private static final AtomicInteger count = new AtomicInteger();

    private ExecutorFactory() {
    }

    /** Names the threads made from now on after the app's package. */
    public static void init(Context context) {
        if (context != null) {
            prefix = context.getPackageName() + "-stat";
        }
    }

    private static final ThreadFactory FACTORY = r -> {
        Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    };

    /** Gives a pool made by the caller the SDK's threads. */
    public static ExecutorService wrap(ExecutorService executor) {
        if (executor instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executor).setThreadFactory(FACTORY);
        }
        return executor;
    }

    /** A pool of that many SDK threads. */
    public static ExecutorService wrap(int threads) {
        return Executors.newFixedThreadPool(Math.max(1, threads), FACTORY);
    }

    public static ScheduledExecutorService wrapScheduled(ScheduledExecutorService executor) {
        if (executor instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executor).setThreadFactory(FACTORY);
        }
        return executor;
    }
}
