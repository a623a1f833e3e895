/*
 * A card root that decides when a drag on it becomes a swipe and reports the drag to a
 * SwipeListener. onInterceptTouchEvent lets children receive taps until the finger moves past the
 * touch slop, then sets isSwiping and takes over the gesture. onTouchEvent then forwards each move
 * and the final up to the listener. downX, downY and isSwiping are shared by both methods and
 * reset on every ACTION_DOWN.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view.cardlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeTouchLayout extends FrameLayout {

    public float downX;
    public float downY;
    /**
     * True from the first move past the slop until the next ACTION_DOWN.
     */
    public boolean isSwiping;

    public SwipeListener swipeListener;

    public SwipeTouchLayout(Context context) {
        super(context);
    }

    public SwipeTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setSwipeTouchListener(SwipeListener swipeListener){
        this.swipeListener = swipeListener;
    }

    public interface SwipeListener{
        void onMove(View v,MotionEvent event);
        void onUp(MotionEvent event);
        void onDown(MotionEvent event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // The parent's intercept result is ignored; only the switch below decides.
        super.onInterceptTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts unclaimed so children still receive the down event.
                isSwiping = false;
                downX = event.getX();
                downY = event.getY();
                if (swipeListener != null) {
                    swipeListener.onDown(event);
                }
                return false;
            // An up is taken here only if the gesture is already a swipe, so a plain tap still
            // reaches the child.
            case MotionEvent.ACTION_UP:
                if (isSwiping) {
                    return true;
                } else {
                    return false;
                }

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                // Straight-line distance from the down point; e.g. moving 6 across and 8 down
                // gives 10.
                double distance = Math.sqrt(moveX * moveX + moveY * moveY);
                // Intercept once the move exceeds the touch slop
                if (isSwiping || Math.abs(distance) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    isSwiping = true;
                } else {
                    return false;
                }

                // Returning true sends later events to onTouchEvent and the child receives a
                // cancel.
                return true;

            default:
                return false;
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        switch (event.getAction()) {

            // Each move after interception is forwarded; the listener set by CardLayoutManager
            // starts a swipe on it.
            case MotionEvent.ACTION_MOVE:
                if (swipeListener != null) {
                    swipeListener.onMove(this, event);
                }
                return true;

            case MotionEvent.ACTION_UP:
                if (swipeListener != null) {
                    swipeListener.onUp(event);
                }

                if (isSwiping) {
                    return true;
                } else {
                    return false;
                }

            // Other actions, including a down that no child consumed, use default View handling,
            // which keeps the event stream only when the layout is clickable, as CardLayoutManager
            // makes it.
            default:

                return super.onTouchEvent(event);
        }

    }


}
