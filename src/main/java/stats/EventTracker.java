package stats;

/**
 * Counts the user's actions on the main screen and keeps the time of the last one.
 */
public final class EventTracker {

    public static final EventTracker instance = new EventTracker();

    private int count;
    private long lastTime;

    private EventTracker() {
    }

    public synchronized void record() {
        count++;
        lastTime = System.currentTimeMillis();
    }

    public synchronized int getCount() {
        return count;
    }

    public synchronized long getLastTime() {
        return lastTime;
    }
}
