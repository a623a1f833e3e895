/*
 * Runs a countdown against a fixed end point on the elapsed-realtime clock, so late or delayed
 * ticks never add up to drift. start sets endAt and posts the tick runnable on a main-looper
 * Handler; each tick recomputes remainTime from endAt, redraws, may report an interval, and
 * reposts itself until remainTime reaches zero, when it clears running and fires the end listener.
 * stop and onDetachedFromWindow only remove pending ticks, while resume rebuilds endAt from the
 * stored remainTime. onAttachedToWindow restarts ticking when running is still set.
 */
package com.qihoo.wargame.widget.countdown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Counts a time down to zero and shows what is left as "[D<dayUnit>] HH:MM:SS" (the units from
 * applyConfig, ":" by default). Listeners hear every interval and the end.
 */
public class CountdownView extends AppCompatTextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView view);
    }

    public interface OnCountdownIntervalListener {
        void onInterval(CountdownView view, long remainTime);
    }

    /**
     * Upper bound on the delay between ticks; when less time remains, that smaller value is used
     * so the last tick lands on zero.
     */
    private static final long TICK_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Time on SystemClock.elapsedRealtime at which the count reaches zero; that clock does not
     * jump when the wall clock is changed.
     */
    private long endAt;
    private long remainTime;
    private boolean running;
    private boolean showDays = true;
    private String dayUnit = "天";
    private String hourUnit = ":";
    private String minuteUnit = ":";
    private String secondUnit = "";
    private long intervalMs;
    /**
     * Remaining time at the last interval report, starting at the full time; with intervalMs 0 the
     * listener fires on every tick.
     */
    private long lastInterval;
    private OnCountdownEndListener endListener;
    private OnCountdownIntervalListener intervalListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after running was cleared neither redraws nor reposts, so it ends
            // its own chain.
            if (!running) {
                return;
            }
            // Clamped so a tick that arrives after endAt shows zero instead of a negative time.
            remainTime = Math.max(0L, endAt - SystemClock.elapsedRealtime());
            show();
            // Example: start(60000) with intervalMs 5000 sets lastInterval to 60000; a tick at
            // remainTime 54990 gives 5010 >= 5000, so the listener fires and lastInterval becomes
            // 54990.
            if (intervalListener != null && lastInterval - remainTime >= intervalMs) {
                lastInterval = remainTime;
                intervalListener.onInterval(CountdownView.this, remainTime);
            }
            if (remainTime == 0L) {
                // running is cleared before the end listener runs, so the listener may call start
                // again and begin a new chain.
                running = false;
                if (endListener != null) {
                    endListener.onEnd(CountdownView.this);
                }
                return;
            }
            // Example: with 350 ms left the delay is 350, not 1000, so the next tick computes zero
            // and ends.
            handler.postDelayed(this, Math.min(TICK_MS, remainTime));
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts counting millis down from now. */
    public void start(long millis) {
        // Removing any pending tick first keeps two tick chains from running at once. A negative
        // millis is clamped to 0, so the first tick is posted with no delay and fires the end
        // listener.
        stop();
        remainTime = Math.max(0L, millis);
        lastInterval = remainTime;
        endAt = SystemClock.elapsedRealtime() + remainTime;
        running = true;
        show();
        handler.postDelayed(tick, Math.min(TICK_MS, remainTime));
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Goes on counting from the remaining time after stop(); does nothing while running. */
    public void resume() {
        if (running || remainTime == 0L) {
            return;
        }
        // endAt is rebuilt from now, so the time spent stopped is not counted down.
        endAt = SystemClock.elapsedRealtime() + remainTime;
        running = true;
        handler.postDelayed(tick, Math.min(TICK_MS, remainTime));
    }

    /** Stops and shows zero. */
    public void reset() {
        stop();
        remainTime = 0L;
        show();
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        endListener = listener;
    }

    /** listener hears the remaining time each time intervalMs more has passed. */
    public void setOnCountdownIntervalListener(long intervalMs, OnCountdownIntervalListener listener) {
        this.intervalMs = intervalMs;
        this.intervalListener = listener;
    }

    /** Takes the day display, the units and the text colour that are set. */
    public void applyConfig(CountdownSettings settings) {
        if (settings == null) {
            return;
        }
        if (settings.getShowDays() != null) showDays = settings.getShowDays();
        if (settings.getDayUnit() != null) dayUnit = settings.getDayUnit();
        if (settings.getHourUnit() != null) hourUnit = settings.getHourUnit();
        if (settings.getMinuteUnit() != null) minuteUnit = settings.getMinuteUnit();
        if (settings.getSecondUnit() != null) secondUnit = settings.getSecondUnit();
        if (settings.getTextColor() != null) setTextColor(settings.getTextColor());
        show();
    }

    private void show() {
        // Rounds up to whole seconds: 1 ms shows 00:00:01 and only 0 shows 00:00:00. Example:
        // 90061000 ms gives 90061 s, that is 1 day, 01 h, 01 min, 01 s.
        long seconds = (remainTime + 999L) / 1000L;
        long days = seconds / 86400L;
        long hours = seconds % 86400L / 3600L;
        if (!showDays) {
            // Without the day part, whole days fold into the hours: 90061 s shows 25:01:01.
            hours += days * 24L;
        }
        String time = String.format(Locale.US, "%02d%s%02d%s%02d%s",
                hours, hourUnit, seconds % 3600L / 60L, minuteUnit, seconds % 60L, secondUnit);
        // The day part appears only when at least one whole day is left, e.g. "1<dayUnit>
        // 01:01:01".
        setText(showDays && days > 0 ? days + dayUnit + " " + time : time);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            // Any leftover tick is removed and a new one posted at once; since endAt is absolute,
            // the display catches up immediately with the time that passed while detached.
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending tick is removed; running stays set, so reattaching starts the ticks
        // again.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
