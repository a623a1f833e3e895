/*
 * Runnable base for work posted to an executor: subclasses put the work in execute(), and run()
 * can first poll for an app key before calling it. When waitForAppKey is set and the key is empty,
 * run() checks again every 500 ms for up to 5 seconds, then calls execute whether or not a key
 * appeared. Any Throwable from waiting or from execute is swallowed.
 */
package nativecrash;

import android.content.Context;
import android.text.TextUtils;

import app.session2.AgentUtil;
import app.session2.AppContextHolder;

/**
 * 可选择在执行前最多等待 5 秒以获取 appkey 的任务
 */
public abstract class DelayedTask implements Runnable {

    /**
     * Set by the constructor and read only in run.
     */
    public boolean waitForAppKey;

    /**
     * delayed task
     *
     * @param waitForAppKey  是否等待 appkey
     */
    public DelayedTask(boolean waitForAppKey) {
        this.waitForAppKey = waitForAppKey;
    }

    /**
     * override execute
     *
     * @throws Throwable error with Throwable
     */
    public abstract void execute() throws Throwable;

    /**
     * task run.
     */
    @Override
    public void run() {

        try {
            Context context = AppContextHolder.getContext();
            // The wait is considered only when the key is already empty at the start of run.
            if (TextUtils.isEmpty(AgentUtil.getAppKey(context))) {
                //如果在waitTime等待时间内，仍无法获取appkey，则立即发送
                if (waitForAppKey) {
                    long waitTime = System.currentTimeMillis();
                    // Example: checks at about 0, 500, …, 4500 ms; if all are empty the loop ends
                    // near 5000 ms.
                    while (System.currentTimeMillis() - waitTime < 5 * 1000) {
                        String appKey = AgentUtil.getAppKey(AppContextHolder
                                .getContext());
                        if (TextUtils.isEmpty(appKey)) {
                            Thread.sleep(500);
                        } else {
                            break;
                        }
                    }
                }
            }

            // Runs even when the key was never found.
            execute();
        } catch (Throwable t) {
            // DO NOTHING
        }

    }
}
