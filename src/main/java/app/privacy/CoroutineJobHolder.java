/*
 * Singleton holding one shared coroutine Job in a static field, so any caller can cancel whatever
 * job was last stored there.
 */
package app.privacy;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineJobHolder {

    @NotNull
    public static final CoroutineJobHolder INSTANCE = new CoroutineJobHolder();
    @Nullable
    public static Job pendingJob = null;

    /**
     * 取消当前挂起的任务（如果有）
     */
    public final void cancelPendingJob() {
        // Skips a null or already-cancelled job. pendingJob is not cleared afterwards.
        if (pendingJob != null && !pendingJob.isCancelled()) {
            pendingJob.cancel(null);
        }
    }
}
