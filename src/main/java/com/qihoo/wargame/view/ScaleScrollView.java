/*
 * A scroll view that stretches a header view and a content view while the user drags down at the
 * top, then shrinks them back on release. setViews must supply both views; until then, touches go
 * straight to normal scrolling. The original measured sizes are captured on the first touch and
 * are the base for both scale methods, which rewrite layout params directly. A drag starting at
 * scroll position 0 enters the pulling state and consumes move events. On release, animateBack
 * runs two value animators that feed shrinking offsets back into the same scale methods.
 */
package com.qihoo.wargame.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.widget.NestedScrollView;

/**
 * Title: Scrollview拉伸动画
 */
public class ScaleScrollView extends NestedScrollView {

    public ScaleScrollView(Context context) {
        super(context);
    }

    public ScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View headerView, contentView;
    public int headerOriginalWidth, headerOriginalHeight, contentOriginalWidth, contentOriginalHeight; // 记录图片的原始宽度和高度
    public float touchStartY;

    // 添加过度滚动检测
    public float scaleRatio = 0.2f;    // ScrollView表面图片拉伸比率,0.2表示图片拉伸比率为滑动长度的20%;
    public boolean isPulling ;   //  是否正在拉
    public boolean isOverScrolled;   // 是否越过滚动

    /**
     * Header growth uses the raw finger distance times this factor, independent of scaleRatio,
     * which drives only the content.
     */
    public float headerScaleRatio = 0.4f;  //  header拉伸比例调整

    /**
     * Used as milliseconds per pixel of offset in animateBack, so 0.2 turns a 20-pixel stretch
     * into a 4 ms animation.
     */
    public float callbackSpeed = 0.2f; //  回弹速度，1表示1ms拉伸1px距离；

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public void setCallbackSpeed(float callbackSpeed) {
        this.callbackSpeed = callbackSpeed;
    }

    /**
     * 初始化滚动视图
     * @param headerView  拉伸头
     * @param starStationContentLl  显示内容
     */
    public void setViews(View headerView, View starStationContentLl) {
        this.headerView = headerView;
        this.contentView = starStationContentLl;
    }

    /**
     * 调用此方法拉伸图片
     *
     * @param scale Y轴方向拉伸了多少
     */
    public final void scaleHeader(float scale) {
        if (headerView == null) {
            return;
        }
        if (headerOriginalWidth <= 0 || headerOriginalHeight <= 0) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        if (layoutParams == null) return;
        layoutParams.width = (int) (headerOriginalWidth + scale);// 宽度增加Y轴拉伸距离
        // Width grows by scale and height by the same factor; e.g. a 400x200 header with scale 40
        // becomes 440x220.
        layoutParams.height = (int) (headerOriginalHeight * ((headerOriginalWidth + scale) / headerOriginalWidth)); // 高度按原图片宽度、高度的比例增加相应的高度
        headerView.setLayoutParams(layoutParams);
    }

    /**
     * 调用此方法拉伸图片
     *
     * @param scale Y轴方向拉伸了多少
     */
    public final void scaleContent(float scale) {
        if (contentView == null) {
            return;
        }
        if (contentOriginalWidth <= 0 || contentOriginalHeight <= 0) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams == null) return;
        // Because ratio = 1 + scale/width, the width grows by exactly scale: a 1000x500 view with
        // scale 20 gets ratio 1.02 and becomes 1020x510.
        float ratio = scale / contentOriginalWidth + 1.0f; // 宽高按同一比例放大
        layoutParams.width = (int) (contentOriginalWidth * ratio);
        layoutParams.height = (int) (contentOriginalHeight * ratio);
        contentView.setLayoutParams(layoutParams);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (contentView == null || headerView == null){
            return super.onTouchEvent(event);
        }

        // Measured sizes are only valid after layout, so they are read here on the first touch
        // rather than in setViews; once positive, they are not read again.
        if (contentOriginalWidth <= 0 || contentOriginalHeight <= 0) {//为了方便拉伸，对图片的原始宽高进行赋值。

            contentOriginalWidth = contentView.getMeasuredWidth();
            contentOriginalHeight = contentView.getMeasuredHeight();
        }

        if (headerOriginalWidth <= 0 || headerOriginalHeight <= 0) {//为了方便拉伸，对图片的原始宽高进行赋值。

            headerOriginalWidth = headerView.getMeasuredWidth();
            headerOriginalHeight = headerView.getMeasuredHeight();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                // Pulling starts only when the view is at its top; touchStartY is the position of
                // the first move event there, not of the down event.
                if (!isPulling) {

                    if (this.getScrollY() != 0) {
                        return super.onTouchEvent(event);
                    }

                    touchStartY = event.getY();
                }

                float heightGrow = (event.getY() - touchStartY) * scaleRatio; // 获取放大值

                // 下拉时拉伸图片(上拉时不做处理)
                if (heightGrow < 0) {
                    // An upward drag leaves the views at their last size and lets the scroll view
                    // handle the event; isPulling keeps its value.
                    break;
                } else {
                    isPulling = true;  // 表明图片正在拉伸状态
                }

                scaleContent(heightGrow); //拉伸图片

                // For example, a 100-pixel drag gives a growth of 20 for the content and 40 for
                // the header with the default ratios.
                scaleHeader(   (event.getY() - touchStartY) * headerScaleRatio  ) ;

                // Consuming the move keeps the scroll view from scrolling while it stretches.
                return true;  //  返回处理事件状态

            case MotionEvent.ACTION_UP:

                isPulling = false;
                //  图片拉伸复位
                animateBack();

                break;
        }
        return super.onTouchEvent(event);
    }

    // 记录是否越过阈值
    @Override
    public void fling(int scrollY) {
        // The flag is set for flings with a velocity of -6000 or below and cleared for any other
        // fling.
        isOverScrolled = scrollY <= -6000;
        super.fling(scrollY);
    }

    /**
     * 实现图片回弹动画效果(放大状态)
     */
    public final void animateBack() {

        // 数值动画，从当前放大的宽度，恢复到原始宽度(当前宽度 - 原始宽度)
        float contentOffset = contentView.getMeasuredWidth() - contentOriginalWidth;

        // Animating the offset rather than the size works because scaleContent(offset) sets the
        // width to original plus offset, reaching the original at 0.
        ValueAnimator contentAnimator = ValueAnimator.ofFloat(  contentOffset, 0 );// 参数0是valueTo即目标值

        contentAnimator.setDuration((long) (contentOffset * callbackSpeed)); // 偏移量 * 回弹速度

        contentAnimator.setInterpolator(new DecelerateInterpolator());
        contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // 将回弹的值赋给高度更新方法
                scaleContent(value);
            }
        });

        contentAnimator.start();


        // headerView回缩
        float headerOffset = headerView.getMeasuredWidth() - headerOriginalWidth;

        ValueAnimator headerAnimator = ValueAnimator.ofFloat( headerOffset, 0 );// 参数0是valueTo即目标值

        headerAnimator .setDuration((long) (contentOffset * callbackSpeed)); // 偏移量 * 回弹速度

        headerAnimator .setInterpolator(new DecelerateInterpolator());
        headerAnimator .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // 将回弹的值赋给高度更新方法
                 scaleHeader(value);
            }
        });

        headerAnimator .start();
    }

    @Override
    public void onScrollChanged ( int l, int t, int oldl, int oldt){
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
