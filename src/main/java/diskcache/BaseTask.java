package diskcache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The callback registered under taskId is looked up before and after execute: a cancelled task is
 * reported to it as failed, a task whose execute returned as succeeded. Both lookups are skipped
 * when taskId or registry is null.
 */
public abstract class BaseTask implements TaskRunnable {
   public String taskId;
   public boolean cancelled;
   public final TaskRegistry registry;

   @Override
   public void run() {
      String id = this.taskId;
      Task<?> callback = null;
      if (id != null) {
         TaskRegistry registry = this.registry;
         Task<?> task;
         if (registry != null) {
            task = registry.getTask(id);
         } else {
            task = null;
         }

         if (task instanceof TaskCallback && this.cancelled) {
            ((TaskCallback<?>)task).onFailure();
         }
      }

      // A cancelled task skips execute and the second callback; the first callback has reported it
      // failed.
      if (this.cancelled) {
         return;
      }

      this.execute();
      String finishedId = this.taskId;
      if (finishedId != null) {
         TaskRegistry registry = this.registry;
         if (registry != null) {
            callback = registry.getTask(finishedId);
         }

         if (callback instanceof TaskCallback) {
            ((TaskCallback<?>)callback).onSuccess();
         }
      }
   }

   public abstract void execute();

   public void onFinish() {
   }

   public final boolean isCancelled() {
      return this.cancelled;
   }

   @Override
   @NotNull
   public String getTaskId() {
      String id = this.taskId;
      // A null id is reported as "0", so all tasks without an id share that value.
      if (id == null) {
         id = "0";
      }

      return id;
   }

   public BaseTask(@Nullable String taskId, @Nullable TaskRegistry registry) {
      this.taskId = taskId;
      this.registry = registry;
   }

   /**
    * Default-argument bridge: bit 2 of mask means registry was omitted and becomes null.
    */
   public BaseTask(String taskId, TaskRegistry registry, int mask, DefaultConstructorMarker marker) {
      this(taskId, (mask & 2) != 0 ? null : registry);
   }
}
