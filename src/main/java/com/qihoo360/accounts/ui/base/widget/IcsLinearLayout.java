/*
 * Draws dividers between the children of a LinearLayout itself, reading the divider drawable, show
 * mode and padding from the standard android attributes. The constructor resolves the drawable,
 * first through the style manager by resource name and otherwise from the attribute.
 * setDividerDrawable turns the drawable into a divider width and height that include the padding
 * on both sides. Before each measure pass updateDividerMargins writes that size into the leading
 * margin of each child that hasDividerAfter accepts, so the layout leaves a gap, and onDraw later
 * paints the drawable into that gap.
 */
package com.qihoo360.accounts.ui.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.inflate.ResourceUtils;

import account.model.AuthField;

import app.resource.StyleManager;

/**
 * 继承自{@link LinearLayout}, 自行绘制Divider。
 * 
 * 依赖属性：android:divider, android:showDividers, android:dividerPadding;
 */
public class IcsLinearLayout extends LinearLayout {

    /**
     * The constructor passes these indexes to the TypedArray getters: 0 is the divider, 1 the show
     * mode and 2 the padding.
     */
    public static final int[] DIVIDER_ATTRS = new int[]{
        android.R.attr.divider, android.R.attr.showDividers,
        android.R.attr.dividerPadding, };
    public int showDividers;
    public int dividerWidth;
    public int dividerHeight;
    public int dividerPadding;
    public Drawable divider;

    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, DIVIDER_ATTRS);
        // Without the attribute the SHOW_DIVIDER_MIDDLE bit is not set, so hasDividerAfter returns
        // false for every child and no gaps or dividers appear.
        showDividers = a.getInteger(1, SHOW_DIVIDER_NONE);
        // This is read before the drawable is set, because setDividerDrawable folds the padding
        // into dividerWidth and dividerHeight.
        dividerPadding = a.getDimensionPixelSize(2, 0);
        // -1 marks a missing divider attribute; only a real resource id can be looked up by name.
        final int res = a.getResourceId(0, -1);
        if (res != -1) {
            String resName = context.getResources().getResourceName(res);
            AuthField authField = StyleManager.getInstance().getStyleByName(resName);
            // The style drawable is used only when the name resolves to a style that yields a
            // drawable. Every other path falls back to the attribute's drawable, which may be
            // null.
            if (!TextUtils.isEmpty(resName) && authField != null) {
                Drawable drawable = ResourceUtils.getStyleDrawable(context, authField);
                if (drawable != null) {
                    setDividerDrawable(drawable);
                } else {
                    setDividerDrawable(a.getDrawable(0));
                }
            } else {
                setDividerDrawable(a.getDrawable(0));
            }
        } else {
            setDividerDrawable(a.getDrawable(0));
        }
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The margins must be in place before super measures the children, or the reserved divider
        // space would not affect their positions.
        updateDividerMargins();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        // Setting the same drawable again skips the size update and the relayout.
        if (divider == this.divider) {
            return;
        }
        this.divider = divider;
        if (divider != null) {
            // Padding is added on both sides; for example, an intrinsic width of 2 px with
            // dividerPadding 4 gives dividerWidth 10.
            dividerWidth = divider.getIntrinsicWidth() + dividerPadding*2;
            dividerHeight = divider.getIntrinsicHeight() + dividerPadding * 2;
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        // With no divider the view skips drawing, so onDraw runs only while a drawable is set.
        setWillNotDraw(divider == null);
        // The sizes changed, so the margins must be rewritten in a new measure pass.
        requestLayout();
    }

    /**
     * Sets the top margin (vertical) or left margin (horizontal) of each accepted child to the
     * divider size, replacing the margin from its layout params. Rejected children keep their
     * margins, and GONE children are not skipped here.
     */
    public final void updateDividerMargins() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childIndex = indexOfChild(child);
            int orientation = getOrientation();
           
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (hasDividerAfter(childIndex)) {
               if(orientation == VERTICAL) {
                   lp.topMargin = dividerHeight;
               } else {
                   lp.leftMargin = dividerWidth;
               } 
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (divider != null) {
            // A vertical stack needs horizontal lines between rows, and a horizontal row needs
            // vertical lines between columns.
            if (getOrientation() == VERTICAL) {
                drawHorizontalDividers(canvas);
            } else {
                drawVerticalDividers(canvas);
            }
        }
        super.onDraw(canvas);
    }

    public final void drawVerticalDividers(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerAfter(i)) {
                    final LayoutParams lp =
                        (LayoutParams) child.getLayoutParams();
                     // The divider fills the left margin gap, starting that many pixels before the
                     // child's left edge.
                     final int left = child.getLeft() - lp.leftMargin;
                     drawVerticalDivider(canvas, left);
                }
            }
        }
    }

    public final void drawHorizontalDividers(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerAfter(i)) {
                    final LayoutParams lp =
                        (LayoutParams) child.getLayoutParams();
                    // The divider starts at the top of the margin gap reserved above this child.
                    final int top = child.getTop() - lp.topMargin;
                    drawHorizontalDivider(canvas, top);
                }
            }
        }
    }

    public final void drawHorizontalDivider(Canvas canvas, int top) {
        // The divider spans the width inside the padding, inset by dividerPadding on each side,
        // and is dividerHeight tall, which already includes twice the padding.
        divider.setBounds(getPaddingLeft() + dividerPadding, top, getWidth() - getPaddingRight() - dividerPadding, top 
                + dividerHeight);
        divider.draw(canvas);
    }


    public void drawVerticalDivider(Canvas canvas, int left) {
        divider.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth, getHeight()
                - getPaddingBottom() - dividerPadding);
        divider.draw(canvas);
    }
    
    /**
     * Decides whether a divider goes in front of the child at index. Index 0 never gets one; a
     * later child gets one only with SHOW_DIVIDER_MIDDLE and some earlier child not GONE. For
     * children [A GONE, B, C], index 1 gives false and index 2 gives true.
     */
    public final boolean hasDividerAfter(int index) {
        if (index == 0 || index == getChildCount() ) {
            return false;
        }  
        if ((showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            boolean hasVisibleViewAfter = false;
            for (int i = index - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    hasVisibleViewAfter = true;
                    break;
                }
            }
            return hasVisibleViewAfter;
        }
        return false;
    }
}
