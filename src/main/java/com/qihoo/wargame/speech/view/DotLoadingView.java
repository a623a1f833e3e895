/*
 * Draws three dots in a horizontal row, centred in the view, and pulses each one by scaling it
 * from 1.0 up to 1.5 and back over 800 ms in an endless loop. Every constructor calls init, which
 * builds and starts one animator per dot. Each animation frame writes that dot's scale into
 * dotScales and invalidates the view, and onDraw reads those scales. The animators are cancelled
 * on detach and restarted on attach.
 */
package com.qihoo.wargame.speech.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class DotLoadingView extends View {
    public Paint paint;
    /**
     * One scale per dot: index 0 is the left dot, 1 the middle and 2 the right. It is written only
     * from animator callbacks and read in onDraw.
     */
    public float[] dotScales = new float[3];
    public static final float[] BASE_SCALES = {1.0f, 1.0f, 1.0f}; // 原始比例
    public static final float[] PEAK_SCALES = {1.0f, 1.5f, 1.0f}; // 动画关键帧比例
    public ValueAnimator[] animators = new ValueAnimator[3];

    public DotLoadingView(Context context) {
        super(context);
        init();
    }

    public DotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#222222")); // 默认颜色

        // 初始化比例
        System.arraycopy(BASE_SCALES, 0, dotScales, 0, 3);

        // 启动动画
        startAnimations();
    }

    public final void startAnimations() {
        for (int i = 0; i < 3; i++) {
            // A final copy of i is taken so that each listener lambda updates its own dot rather
            // than the loop variable.
            final int index = i;
            // The animator passes linearly through the keyframes 1.0, 1.5 and 1.0. At 200 ms the
            // value is 1.25, at 400 ms it is 1.5, and at 800 ms it is back to 1.0.
            animators[i] = ValueAnimator.ofFloat(PEAK_SCALES[0], PEAK_SCALES[1], PEAK_SCALES[2]);
            animators[i].setDuration(800); // 每个圆点动画持续时间
            animators[i].setInterpolator(new LinearInterpolator());
            animators[i].setRepeatCount(ValueAnimator.INFINITE); // 循环播放
            animators[i].addUpdateListener(animation ->
                    updateDotScale(index, animation));
            // The delays are 0, 200 and 400 ms, so the peak moves from left to right. Only the
            // first run is delayed, so the offsets carry through every repeat.
            animators[i].setStartDelay(i * 200); // 错开每个圆点的动画
            animators[i].start();
        }
    }

    private void updateDotScale(int index, ValueAnimator animation) {
        dotScales[index] = (float) animation.getAnimatedValue();
        invalidate(); // 触发重绘
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ValueAnimator animator : animators) {
            // The isStarted check leaves alone any animator that init has already started. It
            // restarts only those that were cancelled on an earlier detach.
            if (animator != null && !animator.isStarted()) {
                animator.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the update callbacks, so no invalidate calls reach a detached view.
        // After a cancel, isStarted returns false, which lets onAttachedToWindow start the
        // animator again.
        for (ValueAnimator animator : animators) {
            if (animator != null) {
                animator.cancel();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getWidth() / 20 is an integer division done before the conversion to float. A width of
        // 210 gives radius 10 and spacing 40, so the dots sit at the centre minus 40, the centre,
        // and the centre plus 40.
        float radius = getWidth() / 20; // 圆点基础半径
        float startX = getWidth() / 2;  // 中间圆点的X坐标（水平居中）
        float startY = getHeight() / 2; // 绘制Y坐标（垂直居中）
        float spacing = radius * 4;     // 圆点间距

        for (int i = 0; i < 3; i++) {
            canvas.save();
            // 移动画布到圆点中心并应用缩放比例
            canvas.translate(startX + (i - 1) * spacing, startY);
            // The scale is applied after the translate, so it grows the dot about its own centre.
            // At radius 10 and scale 1.5 the dot is drawn with radius 15.
            canvas.scale(dotScales[i], dotScales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }
}
