/*
 * Item decoration that gives a two-column grid different left and right insets per column, with
 * equal vertical spacing.
 */
package app.comment.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ReportItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int edgeSpacing;

    public ReportItemDecoration(int spacing, int edgeSpacing) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // Odd positions get edgeSpacing on the left and spacing on the right. Even positions get 0
        // on the left and edgeSpacing on the right. For example, position 0 gives left 0, and
        // position 1 gives left edgeSpacing. NO_POSITION (-1) also lands in the odd branch,
        // because -1 % 2 is -1 in Java.
        if (position % 2 != 0) {
            outRect.left = edgeSpacing;
            outRect.right = spacing;
        } else {
            outRect.left = 0;
            outRect.right = edgeSpacing;
        }
        outRect.top = outRect.bottom = spacing;
    }
}
