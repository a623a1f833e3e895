/*
 * Shares one app-wide executor, made lazily under double-checked locking on a volatile field. Its
 * pool is sized at three threads per processor plus one, for both core and maximum, with no
 * keep-alive; with 8 processors that is 25 threads. Tasks beyond that wait in an unbounded queue
 * instead of starting new threads. TaskExecutor creates its ThreadPoolExecutor on the first
 * execute call.
 */
package app.route;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局线程池管理
 */
public class ThreadPoolHelper {
    public static volatile TaskExecutor executor;

    public static TaskExecutor getInstance() {
        if (executor == null) {
            synchronized (ThreadPoolHelper.class) {
                if (executor == null) {
                    final int coreCount = Runtime.getRuntime().availableProcessors();
                    final int number = coreCount * 3 + 1;
                    executor = new TaskExecutor(number, number, 0);
                }
            }
        }
        return executor;
    }

    public static class TaskExecutor {
        public ThreadPoolExecutor threadPool;
        public int corePoolSize;
        public int maxPoolSize;
        public long keepAliveTime;

        public TaskExecutor(int corePoolSize, int maxPoolSize, int keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * Synchronized so that concurrent first calls build only one pool; the runnable itself is
         * returned to the caller.
         */
        public synchronized Runnable execute(final Runnable runnable) {
            if (threadPool == null) {
                threadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
            }

            // With an unbounded queue, the abort policy throws RejectedExecutionException only
            // once the pool has been shut down.
            threadPool.execute(runnable);

            return runnable;
        }
    }

}
