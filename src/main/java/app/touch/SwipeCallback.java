/*
 * Declares what a swipe or drag handler reports: item moves with a direction, per-frame drawing,
 * and drag end.
 */
package app.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeCallback<T> {
    void onItemMoved(RecyclerView.ViewHolder viewHolder, T item, int direction);
    void onChildDraw(RecyclerView.ViewHolder viewHolder, float swipeFraction, float swipeDistance, int adapterPosition);
    void onDragFinished();
}
