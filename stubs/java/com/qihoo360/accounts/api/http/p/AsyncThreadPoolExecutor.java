/* Stand-in for the closed 360 accounts SDK (not served by any registry); login area. */
package com.qihoo360.accounts.api.http.p;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in: the SDK's background executor. */
public class AsyncThreadPoolExecutor {
    public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();
}
