/*
 * Gives every item the same right-hand gap of spacing pixels. The gap does not depend on the
 * item's position or on spanCount, so the last item in a row gets it too.
 */
package photo;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PhotoSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public String TAG = "PhotoSpaceItemDecoration";
    public int spacing; // 间距
    public int spanCount;


    public PhotoSpaceItemDecoration(int spanCount,int spacing) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildAdapterPosition(view);

        // Only the right side is set here; the other sides keep whatever value outRect was given.
        outRect.right = spacing;
    }
}
