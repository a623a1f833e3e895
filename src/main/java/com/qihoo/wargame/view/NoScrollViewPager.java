/*
 * A ViewPager whose swipe paging stays off until setScrollEnable(true) is called.
 */
package com.qihoo.wargame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    // 手动设置 ViewPager 是否可以滚动
    public boolean scrollEnabled = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置 ViewPager 是否可以滚动操作
     *
     * @param flag flag
     */
    public void setScrollEnable(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, && skips the superclass entirely and returns false, so the pager neither
        // intercepts its children's touches nor handles its own.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

}
