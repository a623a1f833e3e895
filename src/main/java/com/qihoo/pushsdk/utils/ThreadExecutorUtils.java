/*
 * Lazily creates one process-wide holder whose cached pool runs each job on an idle thread or on a
 * new one, with no upper limit on the number of threads.
 */
package com.qihoo.pushsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared background thread pool for the push SDK's short jobs. */
public class ThreadExecutorUtils {
    private static volatile ThreadExecutorUtils instance;
    /**
     * A cached pool ends threads that stay idle for 60 seconds, so it shrinks to no threads when
     * nothing is queued.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadExecutorUtils getInstance() {
        if (instance == null) {
            synchronized (ThreadExecutorUtils.class) {
                if (instance == null) {
                    instance = new ThreadExecutorUtils();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
