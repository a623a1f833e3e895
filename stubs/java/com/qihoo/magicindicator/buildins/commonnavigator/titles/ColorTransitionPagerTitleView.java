package com.qihoo.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.qihoo.magicindicator.buildins.ArgbEvaluatorHolder;

import app.navigator.PagerTitleView;

/**
 * Stand-in for MagicIndicator's ColorTransitionPagerTitleView (library not served): a one-line
 * title in normalColor, selectedColor when selected, blending between the two while the pager
 * moves; bold when selected if setSelectedBold(true).
 */
public class ColorTransitionPagerTitleView extends TextView implements PagerTitleView {
    private int normalColor;
    private int selectedColor;
    private boolean selectedBold;

    public ColorTransitionPagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setSelectedBold(boolean selectedBold) {
        this.selectedBold = selectedBold;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The colour is set at once here. In MagicIndicator's ColorTransitionPagerTitleView,
        // onSelected and onDeselected have empty bodies, and the colour changes only through
        // onLeave and onEnter.
        setTextColor(selectedColor);
        if (selectedBold) {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        if (selectedBold) {
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, selectedColor, normalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, normalColor, selectedColor));
    }
}
