/*
 * Adds gaps around each RecyclerView item: a smaller top gap for adapter positions 0 to 2, a
 * larger top gap for every other position, and the same right gap for all items.
 */
package com.qihoo.wargame.uimodule.comment.input.photo;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import app.route.AppUtils;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // In a three-column grid, positions 0, 1 and 2 form the first row, so they get 8dp above
        // instead of 15dp. A view with no adapter position (-1) takes the 15dp branch.
        if (childAdapterPosition != 0 && childAdapterPosition != 1 && childAdapterPosition != 2) {
            outRect.top = AppUtils.dpToPx((float) 15);
        } else {
            outRect.top = AppUtils.dpToPx((float) 8);
        }
        outRect.right = AppUtils.dpToPx((float) 15);
    }
}
