/*
 * On stop, cancels every task in its list whose weak reference is still live, then empties the
 * list so no task is cancelled twice. A static map links each activity to its fragment.
 */
package com.huawei.hmf.tasks.a;

import android.app.Activity;
import android.app.Fragment;

import tasks.CancellableTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Cancel tasks when the activity is stopped.
 */
public final class TaskCancelFragment extends Fragment {
    /**
     * Weak keys and weak values keep neither the activity nor the fragment alive.
     */
    public static final WeakHashMap<Activity, WeakReference<TaskCancelFragment>> fragments = new WeakHashMap<>();

    public final List<WeakReference<CancellableTask<?>>> tasks = new ArrayList<>();

    @Override // android.app.Fragment
    public final void onStop() {
        super.onStop();
        synchronized (tasks) {
            for (WeakReference<CancellableTask<?>> weakReference : tasks) {
                CancellableTask<?> cancellableTask = weakReference.get();
                if (cancellableTask != null) {
                    cancellableTask.cancel();
                }
            }
            tasks.clear();
        }
    }
}
