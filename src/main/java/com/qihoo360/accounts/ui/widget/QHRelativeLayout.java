/*
 * A RelativeLayout that can centre a child at a fraction of the parent's width or height, using
 * XML attributes read into its own LayoutParams. onLayout first lets RelativeLayout place every
 * child. It then moves each visible child whose params carry a positive fraction, overriding its
 * rule-based position.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.res.StyleableAttrs;

public class QHRelativeLayout extends RelativeLayout {

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int viewCount = getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == View.GONE) {
                continue;
            }
            // Children without this class's LayoutParams keep their rule-based position.
            if (!(v.getLayoutParams() instanceof LayoutParams)) {
                continue;
            }
            LayoutParams p = (LayoutParams) v.getLayoutParams();
            // The child is centred at the given fraction of the width and centred vertically. For
            // example, width 1000, fraction 0.25 and child width 200 give hShift 250 - 100 = 150,
            // so the child spans 150 to 350.
            if (p.horizontalPercent > 0) {
                int hShift = (int) (getWidth() * p.horizontalPercent) - v.getMeasuredWidth() / 2;
                int vShift = getHeight() / 2 - v.getMeasuredHeight() / 2;
                v.layout(hShift, vShift, hShift + v.getMeasuredWidth(), vShift + v.getMeasuredHeight());

            }
            // The child is centred horizontally at the given fraction of the height. If both
            // fractions are positive, this second layout call overrides the first. Neither
            // placement accounts for padding or margins.
            if (p.verticalPercent > 0) {
                int hShift = getWidth() / 2 - v.getMeasuredWidth() / 2;
                int vShift = (int) (getHeight() * p.verticalPercent) - v.getMeasuredHeight() / 2;
                v.layout(hShift, vShift, hShift + v.getMeasuredWidth(), vShift + v.getMeasuredHeight());
            }
        }
    }

    public QHRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Params created from XML attributes are of this class's type, so children declared in layout
     * files can carry the fraction attributes.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            // Missing attributes read as 0, which onLayout treats as no override. Values are
            // fractions, so 0.5 means the middle.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.QHRelativeLayout);
            verticalPercent = a.getFloat(StyleableAttrs.verticalPercent, 0.0f);
            horizontalPercent = a.getFloat(StyleableAttrs.horizontalPercent, 0.0f);
            a.recycle();
        }

        public double verticalPercent = 0.0;
        public double horizontalPercent = 0.0;
    }
}
