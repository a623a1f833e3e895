/*
 * Draws a horizontal row of dot views that tracks a ViewPager. setViewPager must come before
 * setCount or setDotDrawable, because rebuild registers pageListener on viewPager. rebuild clears
 * the row, adds count dots and highlights the first one. Highlighting widens one dot to 20dp and
 * keeps the rest at dotSize. reset empties and hides the row and unregisters the listener.
 */
package com.qihoo.wargame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.qihoo.wg.wows.R;

import app.route.AppUtils;

public class CustomViewPagerIndicator extends LinearLayout {

    public ViewPager viewPager;
    public int count;
    /**
     * The highlighted dot trails the page by one and wraps. With count 4, page 0 gives (0-1+4)%4 =
     * 3 and page 2 gives 1. The count check avoids a modulo by zero.
     */
    public ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (getCount() <= 0) {
                return;
            }
            int prePosition = (position - 1 + getCount()) % getCount();
            selectDot(prePosition);
        }
    };

    /**
     * Defaults read by addDot. Changing dotSize or dotMargin affects only dots created afterwards.
     */
    public int dotDrawable = R.drawable.viewpage_dot_selector;
    public int dotSize = AppUtils.dpToPx(5.0f);
    public int dotMargin = AppUtils.dpToPx(2.5f);

    public CustomViewPagerIndicator(Context context) {
        super(context);
    }

    public CustomViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each dot is a plain square of dotSize with the selector background, selected state driving
     * its look, and dotMargin on both sides.
     */
    public final void addDot(int position){
        View view = new View(getContext());
        view.setBackgroundResource(dotDrawable);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
        params.leftMargin = params.rightMargin = dotMargin;
        addView(view, params);
    }

    public void reset(){
        removeAllViews();
        setVisibility(GONE);
        if(viewPager != null){
            viewPager.removeOnPageChangeListener(pageListener);
        }
    }

    public final void rebuild(){
        setVisibility(VISIBLE);
        removeAllViews();
        setOrientation(HORIZONTAL);
        viewPager.addOnPageChangeListener(pageListener);
        // A count of zero or less leaves the row empty but still visible.
        if(count > 0){
            for(int i = 0; i < count; i ++){
                addDot(i);
            }
            selectDot(0);
        }
    }

    public CustomViewPagerIndicator setCount(int count){
        this.count = count;
        rebuild();
        return this;
    }

    public CustomViewPagerIndicator selectDot(int position){
        // Negative positions change nothing. A position at or past the child count deselects every
        // dot.
        if(position < 0) {
            return this;
        }
        for(int i = 0; i < getChildCount(); i ++){
            View child = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

            if(i == position){
                child.setSelected(true);
                // Only the width grows, so with the 5dp default the selected dot becomes 20 by 5dp
                // while the others stay 5 by 5dp.
                layoutParams.width = AppUtils.dpToPx(20.0f);
            }else {
                child.setSelected(false);
                layoutParams.width = dotSize;
            }
            child.setLayoutParams(layoutParams);
        }
        return this;
    }

    public int getCount() {
        return count;
    }

    public CustomViewPagerIndicator setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    public CustomViewPagerIndicator setDotDrawable(int dotDrawable) {
        this.dotDrawable = dotDrawable;
        rebuild();
        return this;
    }

    public CustomViewPagerIndicator setDotSpacing(int spacing){
        // The spacing is split between both sides with integer division. A spacing of 10 gives
        // margins of 5 and a 10 gap, and 5 gives 2 and a gap of 4. Nothing is rebuilt here, so
        // only dots added later use it.
        dotMargin = spacing/2;
        return this;
    }
}
