/*
 * Draws two rounded bars: the full-width grey track, then the coloured fill whose width is
 * progress percent of the view's width. setAnimProgress clamps the target to 0-100 and animates
 * the stored progress towards it, redrawing on each frame.
 */
package com.qihoo.wargame.uimodule.main.me.main.sub.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat horizontal bar filled to a percentage (0-100) in the given colour; setAnimProgress
 * grows the fill to the new value.
 */
public class ZProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public ZProgressBar(Context context) {
        this(context, null);
    }

    public ZProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#FFE5E5E5"));
        progressPaint.setColor(Color.parseColor("#FFE9370A"));
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setAnimProgress(int target) {
        // A target of 130 becomes 100 and -5 becomes 0, so the fill never runs past either end of
        // the track.
        final int to = Math.max(0, Math.min(100, target));
        ValueAnimator animator = ValueAnimator.ofInt(progress, to);
        animator.setDuration(500L);
        animator.addUpdateListener(a -> {
            progress = (int) a.getAnimatedValue();
            invalidate();
        });
        progress = to;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The fill width is width × progress / 100 in float, so a 200px view at progress 30 gets a
        // 60px fill; sharing the radius keeps its ends rounded like the track.
        rect.set(0, 0, getWidth() * progress / 100f, getHeight());
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
