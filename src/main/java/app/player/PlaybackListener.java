/*
 * AudioPlayer notifies this of prepare, resume, pause and stop.
 */
package app.player;

public interface PlaybackListener {
    void onStart();

    void onPause();

    void onPrepared();

    void onStop();
}
