/*
 * Puts a fixed pixel gap after each item except the last, on the right for horizontally scrolling
 * layouts and at the bottom otherwise.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space in pixels after every item but the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // No gap is added without an adapter, for a view with no adapter position (-1), or for the
        // last item; with 4 items and space 10, items 0 to 2 get 10 and item 3 gets nothing.
        if (adapter == null || position < 0 || position >= adapter.getItemCount() - 1) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Without a layout manager the gap goes at the bottom.
        boolean horizontal = lm != null && lm.canScrollHorizontally();
        if (horizontal) {
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
    }
}
