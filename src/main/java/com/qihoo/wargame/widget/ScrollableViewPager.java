/*
 * Wraps ViewPager so that paging by touch can be turned on or off through the scrollable flag,
 * which starts as false.
 */
package com.qihoo.wargame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScrollableViewPager extends ViewPager {
    @NotNull
    public Map<Integer, View> viewCache;

    /**
     * 是否允许滚动
     */
    public boolean scrollable;

    public ScrollableViewPager(@NotNull Context context) {
        super(context);

        this.viewCache = new LinkedHashMap();
    }

    public ScrollableViewPager(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.viewCache = new LinkedHashMap();
    }

    @Override
    public boolean onInterceptTouchEvent(@Nullable MotionEvent event) {
        // When disabled, the pager never intercepts, so child views keep receiving their touches.
        return this.scrollable ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        // When disabled, the event is reported as consumed without paging, so it does not pass on
        // to parent views.
        return this.scrollable ? super.onTouchEvent(event) : true;
    }

    /**
     * 设定是否允许滚动
     */
    public final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        // The flag only affects later touch events. postInvalidate can be called from any thread.
        this.postInvalidate();
    }
}
