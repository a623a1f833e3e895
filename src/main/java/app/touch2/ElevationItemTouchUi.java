/*
 * Lifts the dragged item above its visible siblings on top of the base translation. On the first
 * active draw frame it saves the item's elevation in a view tag and raises the item to one above
 * the highest other visible child. Selection and release restore the saved value and clear the
 * tag, then let the base class reset the translation. The tag is the only shared state, and while
 * it is set the item counts as raised.
 */
package app.touch2;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wg.wows.R;

/**
 * 拖动时抬高item的elevation
 */
public class ElevationItemTouchUi extends DefaultItemTouchUi {
    @Override
    public void onSelected(View myView) {
        // 恢复原来的elevation
        final Object originalElevation =
                myView.getTag(R.id.item_touch_helper_previous_elevation);
        if (originalElevation != null && originalElevation instanceof Float) {
            ViewCompat.setElevation(myView, (Float) originalElevation);
        }
        // Clearing the tag lets the first onDraw of the next drag save a fresh original elevation.
        myView.setTag(R.id.item_touch_helper_previous_elevation, null);

        super.onSelected(myView);
    }

    @Override
    public void onClearView(View myView) {
        // 交互结束时恢复原来的elevation
        final Object originalElevation =
                myView.getTag(R.id.item_touch_helper_previous_elevation);
        if (originalElevation instanceof Float) {
            ViewCompat.setElevation(myView, (Float) originalElevation);
        }
        myView.setTag(R.id.item_touch_helper_previous_elevation, null);

        super.onClearView(myView);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView,
                View viewToDraw, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (isCurrentlyActive) {
            Object originalElevation = viewToDraw.getTag(R.id.item_touch_helper_previous_elevation);
            // Saved only once per drag: the tag stays set until onClearView or onSelected clears it, so later
            // frames keep the raised elevation.
            if (originalElevation == null) {
                // The value is autoboxed to a Float, so the instanceof Float checks in onSelected
                // and onClearView can restore it.
                originalElevation = ViewCompat.getElevation(viewToDraw);//获取当前的 elevation
                // 找到当前显示的item之中elevation最大的那个，然后+1
                float newElevation = 1f + findMaxElevation(recyclerView, viewToDraw);
                ViewCompat.setElevation(viewToDraw, newElevation);
                viewToDraw.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }
        }
        // 调用父级回调
        super.onDraw(c, recyclerView, viewToDraw, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * 找到当前显示的各种item之中elevation最大的那个
     * @param recyclerView recyclerView
     * @param myChild 需要排除的那个item
     */
    public final float findMaxElevation(RecyclerView recyclerView, View myChild){
        int childCount = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            // The dragged view is skipped, so its own elevation never counts toward the maximum.
            if (child == myChild) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);
            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

}
