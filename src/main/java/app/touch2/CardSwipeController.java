package app.touch2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipes the cards of a card stack: an ItemTouchHelper that attaches itself to its callback's
 * RecyclerView and can also throw the top card out by code (swipeOut).
 */
public class CardSwipeController extends ItemTouchHelper {

    /** The swipe rules of a card stack; it also names the RecyclerView that holds the cards. */
    public abstract static class Callback extends ItemTouchHelper.Callback {

        public abstract RecyclerView getRecyclerView();

        public abstract void setSwipeEnabled(boolean swipeEnabled);

        /** The drag flags a card stack allows; none unless the callback says so. */
        public int getDragFlags() {
            return 0;
        }

        /** The sides a card may be thrown to; every side unless the callback closes one. */
        public boolean canSwipeLeft() {
            return true;
        }

        public boolean canSwipeRight() {
            return true;
        }

        public boolean canSwipeUp() {
            return true;
        }

        public boolean canSwipeDown() {
            return true;
        }

        /** Whether a thrown card may come back onto the stack. */
        public boolean isSwipeBackEnabled() {
            return false;
        }
    }

    private final Callback callback;

    public CardSwipeController(@NonNull Callback callback) {
        super(callback);
        this.callback = callback;
        attachToRecyclerView(callback.getRecyclerView());
    }

    public RecyclerView getRecyclerView() {
        return callback.getRecyclerView();
    }

    /**
     * Throws the top card (the last child drawn) out to the given side (ItemTouchHelper.LEFT,
     * RIGHT, UP or DOWN), then reports it to the callback as a swipe.
     */
    public void swipeOut(final int direction) {
        final RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return;
        }
        final View top = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        final RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(top);
        callback.setSwipeEnabled(false);
        float dx = 0;
        float dy = 0;
        if (direction == LEFT) {
            dx = -recyclerView.getWidth();
        } else if (direction == RIGHT) {
            dx = recyclerView.getWidth();
        } else if (direction == UP) {
            dy = -recyclerView.getHeight();
        } else {
            dy = recyclerView.getHeight();
        }
        top.animate().translationX(dx).translationY(dy).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                top.setTranslationX(0);
                top.setTranslationY(0);
                callback.clearView(recyclerView, holder);
                callback.onSwiped(holder, direction);
            }
        }).start();
    }
}
