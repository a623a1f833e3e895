/*
 * Runs a countdown on Android's CountDownTimer and relays each tick and the finish to one listener
 * on the main thread. The chained setters set the duration, interval and listener before start().
 * start() does nothing while a run is active, and stop() cancels the current timer. Each start
 * builds a new timer from the full duration, so a stop followed by a start begins again rather
 * than resuming from lastTick.
 */
package app.community.main;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

public class CountdownHelper {
    public CountdownListener listener;
    public CountDownTimer timer;
    public final Handler handler;

    /**
     * The defaults give a ten minute run of 600000 ms, with one tick every 1000 ms.
     */
    public final long defaultDuration = 600000L;
    public final long defaultInterval = 1000L;

    public long duration = defaultDuration;
    public long interval = defaultInterval;
    public boolean running = false;

    /**
     * Holds the remaining milliseconds from the latest tick. It is not reset by stop() or by the
     * finish.
     */
    public long lastTick = 0L;

    public interface CountdownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public static CountdownHelper create() {
        return new CountdownHelper();
    }

    public void stop() {
        running = false;

        if (timer != null) {
            timer.cancel();
        }
    }

    public void start() {
        if (!isRunning()) {
            running = true;
            startTimer(duration, interval);
        }
    }

    public CountdownHelper() {
        handler = new Handler(Looper.getMainLooper());
    }

    public CountdownHelper setListener(CountdownListener listener) {
        this.listener = listener;
        return this;
    }

    public CountdownHelper setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public CountdownHelper setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Each call replaces the timer field. CountDownTimer needs a Looper on the calling thread. The
     * listener is read when each callback runs, so setListener also affects a countdown already in
     * progress.
     */
    public final void startTimer(long duration, long interval) {
        timer = new CountDownTimer(duration, interval) {
            @Override
            public void onTick(final long millisUntilFinished) {
                lastTick = millisUntilFinished;

                if (listener == null) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTick(millisUntilFinished);
                    }
                });
            }

            @Override
            public void onFinish() {
                // The flag is cleared before the finish is posted, so onFinish can call start()
                // again.
                running = false;

                if (listener == null) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish();
                    }
                });
            }
        };
        timer.start();
    }
}
