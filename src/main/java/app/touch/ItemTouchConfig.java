/*
 * Supplies fixed settings for dragging and swiping list items through getters that return
 * constants. Its only mutable state is a SwipeCallback that callers set and read back.
 */
package app.touch;

public class ItemTouchConfig {

    public SwipeCallback callback;

    public int getDragDirections() {
        return 13;
    }
    public int getMaxSwipeCount() {
        return 3;
    }
    public int getMaxDragCount() {
        return 15;
    }
    public float getSwipeEscapeVelocity() {
        // Works out to 15.0f, since 12.5f times 12 is 150.0f and dividing by 10 gives 15.0f.
        return 12.5f * 12 / 10;
    }
    public float getSwipeMoveRatio() {
        return 0.26f;
    }
    public float getSwipeThresholdRatio() {
        return 0.06f;
    }
    public int getSwipeFlagsCount() {
        return 2;
    }
    public boolean isLongPressDragEnabled() {
        return true;
    }
    public int getSwipeAnimationDuration() {
        return 12;
    }
    public boolean isSwipeToDismissEnabled() {
        return true;
    }
    public int getDragDuration() {
        return 200;
    }
    public SwipeCallback getCallback() {
        return callback;
    }
    public void setCallback(SwipeCallback callback) {
        this.callback = callback;
    }
}
