/*
 * Turns the periodic PushJobService job on or off under a fixed job id; without a JobScheduler
 * service it does nothing.
 */
package push.keepalive;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.qihoo.pushsdk.keepalive.PushJobService;

/** Schedules (or cancels) the periodic PushJobService connection check. */
public class JobServiceHelper {
    private static final int JOB_ID = 0x5150;
    /**
     * 15 minutes is the shortest period JobScheduler allows for periodic jobs.
     */
    private static final long PERIOD_MS = 15L * 60L * 1000L;

    public static void enableJobService(Context context, boolean enable) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        if (!enable) {
            scheduler.cancel(JOB_ID);
            return;
        }
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, PushJobService.class))
                .setPeriodic(PERIOD_MS)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        // Scheduling again with the same id replaces the earlier job, so repeated enables keep a
        // single job.
        scheduler.schedule(job);
    }
}
