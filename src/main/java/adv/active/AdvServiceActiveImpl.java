/*
 * Upload trigger used for sample level 2. It registers application-wide activity lifecycle
 * callbacks. Each activity resume calls the upload callback directly. onFinish forwards to the
 * same callback only while an activity is in the resumed state and at most once every 30 seconds.
 */
package adv.active;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.session2.AgentUtil;

public final class AdvServiceActiveImpl implements ReportCallback {
    public AdvCallback callback;
    /**
     * Written on the main thread by the lifecycle callbacks and read by onFinish on an executor
     * thread, hence volatile.
     */
    public volatile boolean resumed = false;
    /**
     * Time of the last upload forwarded by onFinish. It starts at 0, so the first call always
     * passes the 30-second check.
     */
    public long last = 0L;


    @Override
    public void onReport(Context context, AdvCallback callback) {
        this.callback = callback;

        // Registration goes through the application context, so the callbacks cover every activity
        // of the process, not only the one passed in.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumed = true;
                AgentUtil.logDebug("AdvServiceActiveImpl", "onActivityResumed: " + activity.getClass().getSimpleName());
                // This uses the method parameter rather than the field and skips onFinish. Each
                // resume therefore triggers an upload with no 30-second limit.
                callback.onFinish();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Pausing clears the flag, so onFinish calls made between a pause and the next
                // resume are dropped.
                resumed = false;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    public void onFinish() {
        if (!resumed) {
            AgentUtil.logDebug("AdvServiceActiveImpl", "current statue is not resume");
            return;
        }
        if (callback == null) {
            AgentUtil.logDebug("AdvServiceActiveImpl", "call back is null");
            return;
        }
        long now = System.currentTimeMillis();
        // Example: a forwarded call at 10:00:00 sets last; a call at 10:00:20 sees a 20000 ms gap,
        // below 30000, and returns. A call at 10:00:31 goes through.
        if (now - last < 30L * 1000L) {
            AgentUtil.logDebug("AdvServiceActiveImpl", "调用间隔小时30秒");
            return;
        }
        last = now;
        callback.onFinish();
    }
}
