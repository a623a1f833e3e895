package app.player;

/**
 * Receives MediaPlayer error codes: what first, then extra.
 */
public interface ErrorListener {
    void onError(int i, int i2);
}
