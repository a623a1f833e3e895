/*
 * Configures and starts a countdown view for a duration in milliseconds. startCountdown either
 * stops and resets the view and fires the end callback at once, or styles the view through
 * applyCountdownStyle and restarts it. The styling lives in one static builder shared by every
 * call, so each call overwrites the previous settings.
 */
package ui;

import android.graphics.Color;

import app.route.Logger;

import com.qihoo.wargame.widget.countdown.CountdownSettings;
import com.qihoo.wargame.widget.countdown.CountdownView;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class CountdownUtils {
    @NotNull
    public static final CountdownUtils INSTANCE = new CountdownUtils();

    @NotNull
    public static CountdownSettings.Builder style = new CountdownSettings.Builder();

    public final void applyCountdownStyle(long time, @NotNull CountdownView mCvCountdownView) {
        Intrinsics.checkNotNullParameter(mCvCountdownView, "mCvCountdownView");
        long endTime = System.currentTimeMillis() + time;
        DateUtils2.formatTime(DateUtils2.DATE_FORMAT, null, endTime);
        // 24*3600*1000 = 86,400,000 ms, which is one day. A duration of up to exactly one day
        // takes the first branch with the visible flag off; anything longer turns the flag on and
        // uses the other color.
        if (time <= 24 * 3600 * 1000) {
            style.setVisible(false);
            style.setTextColor( Color.parseColor("#ffFFCF43"));
            style.setPrecision(Color.parseColor("#ffFFCF43"));
        } else {
            style.setVisible(true);
            style.setTextColor( Color.parseColor("#FFFFFFFF"));
            style.setPrecision(Color.parseColor("#FFFFFFFF"));
        }

        mCvCountdownView.applyConfig(style.build());
    }

    public final void startCountdown(@Nullable Long time, @NotNull CountdownView mCvCountdownView, @NotNull Function0<Unit> timeEndCallback) {
        Intrinsics.checkNotNullParameter(mCvCountdownView, "mCvCountdownView");
        Intrinsics.checkNotNullParameter(timeEndCallback, "timeEndCallback");

        // A null, zero or negative duration means the countdown is already over. For example,
        // time=5000 starts a five-second countdown, while time=0 stops the view, resets it and
        // calls timeEndCallback at once.
        if (time != null && time > 0) {
            long endTime = time + System.currentTimeMillis();
            String readableTime = DateUtils2.formatTime(DateUtils2.DATE_FORMAT, null, endTime);
            Logger.logDebug("CountDownUtils", "从" + readableTime + "  ：开始倒计时");
            applyCountdownStyle(time, mCvCountdownView);
            // A countdown that is still running is stopped before start, so the new duration
            // replaces it.
            if (mCvCountdownView.getRemainTime() > 0) {
                mCvCountdownView.stop();
            }
            mCvCountdownView.start(time);
        } else {
            mCvCountdownView.stop();
            mCvCountdownView.reset();
            timeEndCallback.invoke();
        }
    }
}
