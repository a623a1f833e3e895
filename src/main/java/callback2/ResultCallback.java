/*
 * Generic callback that receives a success flag and an optional typed result.
 */
package callback2;

public interface ResultCallback<T> {
    void onResult(boolean status, T data);
}
