package tasks;

/**
 * A running task that can be called off, as the tasks that a host activity's fragment cancels when
 * the activity stops.
 */
public interface CancellableTask<T> {
    void cancel();
}
