package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid spacing: {@code horizontalSpacing} between the columns (none at the outer edges) and
 * {@code verticalSpacing} above every row but the first. {@code spanCount} is the number of
 * columns; 0 takes it from the list's GridLayoutManager.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int spanCount;

    public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing, int spanCount) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int span = spanCount;
        if (span <= 0) {
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            span = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        }
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % span;
        outRect.left = column * horizontalSpacing / span;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / span;
        outRect.top = position < span ? 0 : verticalSpacing;
    }
}
