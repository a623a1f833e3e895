/*
 * Sizes a ViewPager to the height of one child: onMeasure measures the child at measureChildIndex
 * with an unbounded height, then measures the pager at exactly that height.
 */
package com.qihoo.wargame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentHeightViewPager extends ViewPager {

    /**
     * Last height taken from the chosen child; it is kept when that child is absent, so the pager
     * is 0 high until a child has been measured.
     */
    public int measuredChildHeight = 0;

    public int measureChildIndex;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount=getChildCount();
        if (childCount>measureChildIndex){
            View view = getChildAt(measureChildIndex);
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            measuredChildHeight = view.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredChildHeight, MeasureSpec.EXACTLY));
    }
}
