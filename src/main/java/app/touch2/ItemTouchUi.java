/*
 * Callbacks that draw drag feedback for a RecyclerView item: per-frame drawing under and over the
 * list, plus hooks for when an item is selected and when its interaction ends.
 */
package app.touch2;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchUi {
    void onDraw(Canvas c, RecyclerView recyclerView,
                View viewToDraw, float dX, float dY, int actionState, boolean isCurrentlyActive);

    void onDrawOver(Canvas c, RecyclerView recyclerView, View selected,
                float dX, float dY, int actionState, boolean isCurrentlyActive);

    void onSelected(View myView);

    void onClearView(View view);

}
