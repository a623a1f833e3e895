/*
 * Base drag feedback for RecyclerView items: each draw frame moves the item by the drag offset so
 * it follows the finger, and both selection and release reset the translation to zero, while
 * drawing over the list does nothing.
 */
package app.touch2;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DefaultItemTouchUi implements ItemTouchUi {
    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView,
                View viewToDraw, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 为了让item的移动跟手
        ViewCompat.setTranslationX(viewToDraw, dX);
        ViewCompat.setTranslationY(viewToDraw, dY);
    }

    @Override
    public void onSelected(View myView) {
        // 重置平移
        ViewCompat.setTranslationX(myView, 0f);
        ViewCompat.setTranslationY(myView, 0f);
    }

    @Override
    public void onClearView(View view) {
        // 重置平移
        ViewCompat.setTranslationX(view, 0f);
        ViewCompat.setTranslationY(view, 0f);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, View selected, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        //空实现
    }
}
