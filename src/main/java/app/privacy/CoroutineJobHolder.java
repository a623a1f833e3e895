package app.privacy;

import br.h1_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineJobHolder {

    @NotNull
    public static final CoroutineJobHolder INSTANCE = new CoroutineJobHolder();
    @Nullable
    public static h1_2 pendingJob = null;

    /**
     * 取消当前挂起的任务（如果有）
     */
    public final void cancelPendingJob() {
        // Does nothing if no job is stored or it is already cancelled. The field is not cleared
        // afterwards.
        if (pendingJob != null && !pendingJob.isCancelled()) {
            h1_2.a_2.a(pendingJob, null, 1, null);
        }
    }
}
