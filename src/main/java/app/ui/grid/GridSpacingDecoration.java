package app.ui.grid;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>
 * {@link RecyclerView.ItemDecoration}, implements methods to setting grid spacing for RecyclerView
 * </p>
 * <p>
 * usage:
 * <p>
 * recyclerView.addItemDecoration(new GridSpacingDecoration(3, spacing, true))
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spanCount;
    public final int spacing;
    public final boolean includeEdge;

    /**
     * Constructor
     *
     * @param spanCount   grid column count
     * @param spacing     grid spacing
     * @param includeEdge if include grid over spacing
     */
    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Every item is assumed to occupy exactly one column.
        int column = position % spanCount;

        if (includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right of 30/10, 20/20 and
            // 10/30. Each inner gap is 30, and the outer edges are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            // With the same numbers, the columns get 0/20, 10/10 and 20/0. Inner gaps stay 30 and
            // the outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }

        // first row
        if (position < spanCount) {
            // The first row gets top spacing whether or not includeEdge is set. Every row gets
            // bottom spacing, so rows are one spacing apart.
            outRect.top = spacing;
        }

        outRect.bottom = spacing;
    }
}
