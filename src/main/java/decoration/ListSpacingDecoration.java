/*
 * Adds a gap of spacing above every item but the first and bottomSpace below the last, counting
 * items through the RecyclerView passed to the constructor.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list spacing: {@code spacing} between items and {@code bottomSpace} under the last one.
 */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

    private final RecyclerView recyclerView;
    private final int spacing;
    private final int bottomSpace;

    public ListSpacingDecoration(RecyclerView recyclerView, int spacing, int bottomSpace) {
        this.recyclerView = recyclerView;
        this.spacing = spacing;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        // For 3 items with spacing 8 and bottomSpace 24, item 0 gets top 0, items 1 and 2 get top
        // 8, and only item 2 gets bottom 24.
        outRect.top = position == 0 ? 0 : spacing;
        outRect.bottom = position == count - 1 ? bottomSpace : 0;
    }
}
