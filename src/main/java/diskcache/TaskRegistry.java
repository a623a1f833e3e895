/*
 * Maps task ids to Task objects in an OrderedMap; getTask casts the value stored under an id to
 * the caller's type argument, or returns null when it is absent or not a Task.
 */
package diskcache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class TaskRegistry {
   public final OrderedMap<String, Task<?>> tasks = new OrderedMap<String, Task<?>>(true);

   @Nullable
   @SuppressWarnings("unchecked")
   public final <T> Task<T> getTask(@NotNull String taskId) {
      Intrinsics.checkNotNullParameter(taskId, "taskId");
      Object value = this.tasks.get(taskId);
      if (value instanceof Task) {
         return (Task<T>)value;
      }
      return null;
   }
}
