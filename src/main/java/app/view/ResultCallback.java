package app.view;

/**
 * Receives one result of type T.
 */
public interface ResultCallback<T> {
    void onResult(T result);

    default void onResultBack(T result) {
        onResult(result);
    }
}
