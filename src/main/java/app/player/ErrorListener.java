/*
 * Receives MediaPlayer's what and extra error codes unchanged.
 */
package app.player;

public interface ErrorListener {
    void onError(int what, int extra);
}
