/*
 * Grid layout manager whose vertical scrolling can be switched off at runtime, so the grid lays
 * out all its rows while an enclosing view does the scrolling.
 */
package com.qihoo.wargame.uimodule.comment.input.photo;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import org.jetbrains.annotations.Nullable;

public final class CustomGridLayoutManager extends GridLayoutManager {
    public boolean isVerticalScrollEnabled = true;

    public CustomGridLayoutManager(@Nullable Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        // Returns true only when the flag is set and the base manager also allows vertical
        // scrolling for its orientation.
        return this.isVerticalScrollEnabled && super.canScrollVertically();
    }

    public final void setVerticalScrollEnabled(boolean isEnabled) {
        this.isVerticalScrollEnabled = isEnabled;
    }
}
