package app.search;

/**
 * Single callback carrying a success flag and an untyped payload.
 */
public interface ResultCallback {
    void onResult(boolean success, Object data);
}
