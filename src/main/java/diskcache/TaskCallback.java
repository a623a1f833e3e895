/*
 * Adds success and failure hooks that BaseTask.run calls for registered tasks.
 */
package diskcache;

public interface TaskCallback<T> extends Task<T> {
   void onSuccess();

   void onFailure();
}
