/*
 * Hosts one PageNavigator as a full-size child and forwards pager scroll, selection and state
 * callbacks to it; with no navigator set, the callbacks do nothing. setNavigator swaps navigators:
 * the old one is told it is detached before the new one is added and told it is attached.
 */
package com.qihoo.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import navigator.PageNavigator;

/**
 * 指示器容器。请在xml中使用，或直接使用setNavigator()方法
 */
public class MagicIndicator extends FrameLayout {

    private PageNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void setNavigator(PageNavigator pageNavigator) {
        // Returning on the same navigator keeps it from being detached, removed and re-added.
        if (navigator == pageNavigator) {
            return;
        }
        if (navigator != null) {
            navigator.onDetachFromMagicIndicator();
        }
        navigator = pageNavigator;
        // Clears the old navigator's view and any other child of this layout.
        removeAllViews();
        // A navigator that is not a View is still stored and gets callbacks, but is never added as
        // a child or told it was attached.
        if (navigator instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) navigator, lp);
            navigator.onAttachToMagicIndicator();
        }
    }

    public PageNavigator getNavigator() {
        return navigator;
    }
}
