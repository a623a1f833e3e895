package com.qihoo.wargame.uimodule.main.community.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import app.tabs.ViewExtensionsKt;

import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.community.main.CountdownHelper;

import app.route.Logger;

/**
 * Slides in a message, hides it again after a countdown, and opens the post when tapped.
 */
public final class UnReadAiMessageView extends LinearLayout {

    @NotNull
    public Map<Integer, View> messageViews = new LinkedHashMap<>();
    @Nullable
    public Context context;
    @NotNull
    public final CountdownHelper countDownTimer;

    public UnReadAiMessageView(@Nullable Context context) {
        this(context, null, 0);
    }

    public UnReadAiMessageView(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnReadAiMessageView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One countdown per view, reused by every showAndAutoHide call and stopped on detach.
        CountdownHelper timer = CountdownHelper.create();
        this.countDownTimer = timer;
        this.context = context;
        this.inflateContent();
    }

    public UnReadAiMessageView() {
        this(null, null, 0);
    }

    @NotNull
    public static final CountdownHelper getCountDownTimer(UnReadAiMessageView view) {
        return view.countDownTimer;
    }

    // Fills in the default display time of 8 seconds when bit 4 of the mask is set.
    public static void showAndAutoHideWithDefaults(UnReadAiMessageView view, String postId, String message, long seconds, int mask, Object marker) {
        // Example: a mask of 4 or 5 forces 8 seconds whatever was passed, a mask of 2 keeps the
        // caller's value. marker is ignored.
        if ((mask & 4) != 0) {
            seconds = 8;
        }

        view.showAndAutoHide(postId, message, seconds);
    }

    public final void inflateContent() {
        LayoutInflater.from(context).inflate(R.layout.view_un_read_ai_message, this, true);
    }


    public final void showAndAutoHide(@Nullable String postId, @Nullable String message, long seconds) {
        ViewExtensionsKt.setVisible(this);
        // Slides in from the right edge over 500 ms. If the view is not laid out yet, width 0
        // means no movement.
        Animation slideIn = new TranslateAnimation((float) this.getWidth(), 0.0F, 0.0F, 0.0F);
        slideIn.setDuration(500L);
        // fillAfter keeps the end position once the animation finishes.
        slideIn.setFillAfter(true);
        this.startAnimation(slideIn);
        // Example: 8 seconds gives 8000 ms, ticking each second. Only the finish callback acts.
        this.countDownTimer.setDuration(seconds * 1000L).setInterval(1000L).setListener(new CountdownHelper.CountdownListener() {
            @Override
            public void onTick(long remaining) {
            }

            @Override
            public void onFinish() {
                Logger.logDebug("hideAction", "mCountDownTimerUtil时间到了，开始执行隐藏动画----");
                Animation slideOut = new TranslateAnimation(0.0F, (float) getWidth(), 0.0F, 0.0F);
                slideOut.setDuration(500L);
                slideOut.setFillAfter(true);
                startAnimation(slideOut);
                // 4 and 8 are INVISIBLE and GONE. A view already hidden is cleared and set gone at
                // once, without waiting for the slide-out.
                if (getVisibility() == 4||getVisibility() == 8) {
                    clearAnimation();
                    ViewExtensionsKt.setGone(UnReadAiMessageView.this);
                }

                slideOut.setAnimationListener(new HideAnimationListener(UnReadAiMessageView.this));
                getCountDownTimer(UnReadAiMessageView.this).stop();
            }
        }).start();

        // Replaced on every call, so a tap opens the post from the latest call.
        this.setOnClickListener(new ViewDetailClickListener(postId, this));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown so the hide callback never runs after the view leaves the window.
        this.countDownTimer.stop();
    }
}
