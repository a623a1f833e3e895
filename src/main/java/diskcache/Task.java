package diskcache;

/** A registered task, looked up by its id in a TaskRegistry. */
public interface Task<T> {
}
