/*
 * Moves the view by changing its translation. Once a drag passes the system touch slop, the view
 * shifts by the finger's travel since the press, clamped to the parent view's bounds when one is
 * set. A press that never passes the slop and ends in ACTION_UP counts as a tap.
 */
package com.qihoo.wargame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A floating button the user can drag inside its parent view; a tap without a drag goes to the
 * listener set with setOnClickListener2.
 */
public class DragRelativeLayout extends RelativeLayout {

    private View parentView;
    private OnClickListener clickListener;
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean dragging;
    private final int touchSlop;

    public DragRelativeLayout(Context context) {
        this(context, null);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The view whose bounds the button is kept inside while dragged. */
    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setOnClickListener2(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, and
                // view-relative positions would shift as it does.
                downX = event.getRawX();
                downY = event.getRawY();
                // This is the offset at the press, so a new drag continues from where the last one
                // left the view.
                startX = getTranslationX();
                startY = getTranslationY();
                dragging = false;
                // Returning true claims the gesture, so the MOVE and UP events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(startX + dx, startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && clickListener != null) {
                    clickListener.onClick(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float tx, float ty) {
        if (parentView != null) {
            // The limits are in translation terms. With the parent's left at 0 and right at 1080,
            // and this view at 900-1000, x may range from -900 to 80, so a request of 200 is held
            // at 80.
            float minX = parentView.getLeft() - getLeft();
            float maxX = parentView.getRight() - getRight();
            float minY = parentView.getTop() - getTop();
            float maxY = parentView.getBottom() - getBottom();
            tx = Math.max(minX, Math.min(maxX, tx));
            ty = Math.max(minY, Math.min(maxY, ty));
        }
        setTranslationX(tx);
        setTranslationY(ty);
    }
}
