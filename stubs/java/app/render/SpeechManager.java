package app.render;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's Live2D model manager (the avatar renderer is not rebuilt). It holds one
 * MotionPlayer for the avatar and the last touch in view coordinates.
 */
public class SpeechManager {
    private static SpeechManager instance;
    private final List<MotionPlayer> players = new ArrayList<>();
    private float touchX;
    private float touchY;

    public static synchronized SpeechManager getInstance() {
        if (instance == null) {
            instance = new SpeechManager();
        }
        return instance;
    }

    private SpeechManager() {
        players.add(new MotionPlayer());
    }

    public int size() {
        return players.size();
    }

    public MotionPlayer getPlayer(int index) {
        return index >= 0 && index < players.size() ? players.get(index) : null;
    }

    /** Makes sure the avatar's player exists before a frame. */
    public void prepare() {
        if (players.isEmpty()) {
            players.add(new MotionPlayer());
        }
    }

    /** Drops the players; the next prepare() makes a fresh one. */
    public void flush() {
        players.clear();
    }

    public void updateTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public void releaseTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }
}
