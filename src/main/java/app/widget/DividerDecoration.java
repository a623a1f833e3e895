/*
 * Draws a drawable divider under RecyclerView children. getItemOffsets reserves the divider's
 * intrinsic height below every item, and onDraw paints into that space through drawDividers. A
 * null divider turns off both the offset and the drawing.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    public final Rect tempRect = new Rect();
    public Drawable divider;

    public DividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    /**
     * 划线
     */
    public final void drawDividers(Canvas c, RecyclerView parent) {
        c.save();

        final int left;
        final int right;
        // When the list clips to padding, dividers span only the padded width and are clipped to
        // the padded area. The save and restore pair keeps that clip from affecting later drawing.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        //划线
        final int childCount = parent.getChildCount();
        // Counts attached child views, so the one skipped is the last laid-out child, which still
        // keeps its reserved bottom gap.
        for (int i = 0; i < childCount - 1; i++) { //最后那个不用划线
            final View child = parent.getChildAt(i);

            parent.getDecoratedBoundsWithMargins(child, tempRect);

            // Adding the rounded translation lets dividers follow animated items. For a decorated
            // bottom of 300, a translation of 4.6 and a 2 px divider, it is drawn from 303 to 305.
            final int bottom = tempRect.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        final int dividerHeight = divider.getIntrinsicHeight();
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(@NotNull Canvas c, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        drawDividers(c, parent);
    }
}
