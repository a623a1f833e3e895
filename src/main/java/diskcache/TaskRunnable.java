package diskcache;

/** A runnable cache task with an id. */
public interface TaskRunnable extends Runnable {
    String getTaskId();
}
