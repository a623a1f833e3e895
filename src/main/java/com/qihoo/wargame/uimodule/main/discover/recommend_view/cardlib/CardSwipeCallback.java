/*
 * Drives swiping on a stacked-card RecyclerView. While the top card is dragged, onChildDraw tilts
 * it in proportion to its horizontal travel and scales and shifts the cards beneath, so they rise
 * toward the front as the drag goes on. When a swipe completes, onSwiped takes the item out of the
 * shared items list and may re-append it at the end. It then refreshes the adapter and reports the
 * item and direction to the SwipeCallback taken from the ItemTouchConfig. Most thresholds, flags
 * and allowed directions are read from that config, and swipeEnabled gates whether swiping is
 * allowed.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view.cardlib;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.route.Logger;
import app.touch.ItemTouchConfig;
import app.touch.SwipeCallback;
import app.touch2.CardSwipeController;

public class CardSwipeCallback<T>  extends CardSwipeController.Callback{
    public final RecyclerView recyclerView;
    /**
     * The adapter is shared with this list: onSwiped removes and appends here and then calls
     * notifyDataSetChanged, so the refresh shows the change only if the adapter reads this same
     * list.
     */
    public final List<T> items;
    /**
     * Returned by isItemViewSwipeEnabled, and onSwiped sets it back to true after each completed
     * swipe.
     */
    public boolean swipeEnabled=true;
    public ItemTouchConfig config ;
    public SwipeCallback<T> listener;

    public CardSwipeCallback(final RecyclerView recyclerView, final List<T> items, ItemTouchConfig config) {
        this.recyclerView = recyclerView;
        this.items=items;
        this.config=config;
        // The listener is read from the config once, here, so a callback set on the config later
        // is not seen unless listener is reassigned.
        listener= config.getCallback();
    }
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        final View itemView = viewHolder.itemView;
        final float threshold;
        int dir;
        // Progress is the drag on the dominant axis divided by 40% of the RecyclerView width:
        // width 1000 gives 400, so dX 200 yields 0.5. Equal magnitudes take the vertical branch,
        // and with dX and dY both 0 the progress is 0 and dir becomes UP.
        if(Math.abs(dX)>Math.abs(dY)){
            // 左右判断
            threshold = dX/ getHorizontalThreshold(recyclerView);
            if(dX>0){
                //滑动游荡右边
                dir=ItemTouchHelper.RIGHT;
            }else{
                //滑动游荡左边
                dir=ItemTouchHelper.LEFT;
            }
        }else {
            threshold=dY/ getVerticalThreshold(recyclerView);
            //上下判断
            if(dY>0){
                dir=ItemTouchHelper.DOWN;//向下滑动
            }else {
                dir=ItemTouchHelper.UP;//向上滑动
            }
        }
        float clampedThreshold;
        // Rotation always follows horizontal travel, even when the drag is mostly vertical.
        float rotationThreshold = dX/ getHorizontalThreshold(recyclerView);
        // Clamping to [-1, 1] keeps the cards beneath from passing their next slot once the drag
        // goes beyond the threshold distance, for example dX -600 over 400 gives -1.5, which
        // becomes -1.
        if(threshold>1){
            clampedThreshold = 1;
        }else if(threshold< -1) {
            clampedThreshold = -1;
        }else {
            clampedThreshold=threshold;
        }
        if(rotationThreshold>1){
            rotationThreshold = 1;
        }else if(rotationThreshold< -1) {
            rotationThreshold = -1;
        }
        //设置当前item 滑动到 游荡的方向  horizontal 旋转  threshold是百分比
        itemView.setRotation(rotationThreshold*config.getSwipeEscapeVelocity());
        int childCount = recyclerView.getChildCount();
        //设置底层的view的scale，用于后面设置， 滑动后view 变大和移动.
        float scale = config.getSwipeThresholdRatio();
        // With more children than the config limit, index 0 is skipped and keeps its current scale
        // and offset. Both loops stop before childCount-1, the top card being dragged.
        if(childCount>config.getMaxSwipeCount()){
            for (int i = 1; i< childCount-1; i++) {
                final View view = recyclerView.getChildAt(i);
                // Each card shrinks by scale for every step below the top and grows back by
                // |progress|*scale: with childCount 4, scale 0.1 and progress 0.5, i=1 gives 1 +
                // (1-3)*0.1 + 0.05 = 0.85.
                float scaleN=1.0f+((i-(childCount-1))*scale)+Math.abs(clampedThreshold)*scale;
                view.setScaleX(scaleN);
                view.setScaleY(scaleN);
                // The config value picks the stacking direction as an ItemTouchHelper constant,
                // and any other value stacks like DOWN. The offset is (steps below top -
                // |progress|) times the top card's measured size over the config divisor, so at
                // progress 1 each card reaches the slot of the card above it.
                switch (config.getSwipeFlagsCount()){
                    case ItemTouchHelper.UP:
                        view.setTranslationY(-((childCount-1-i)-Math.abs(clampedThreshold))*itemView.getMeasuredHeight()/config.getDragDirections());
                        break;
                    case ItemTouchHelper.DOWN:
                    default:
                        view.setTranslationY(((childCount-1-i)-Math.abs(clampedThreshold))*itemView.getMeasuredHeight()/config.getDragDirections());
                        break;
                    case ItemTouchHelper.LEFT:
                        view.setTranslationX(-((childCount-1-i)-Math.abs(clampedThreshold))*itemView.getMeasuredWidth()/config.getDragDirections());
                        break;
                    case ItemTouchHelper.RIGHT:
                        view.setTranslationX(((childCount-1-i)-Math.abs(clampedThreshold))*itemView.getMeasuredWidth()/config.getDragDirections());
                        break;
                }
            }
        }else{
            // Here every card below the top, index 0 included, gets the same scale and offset
            // formulas.
            for (int i = 0; i< childCount-1; i++) {
                final View view = recyclerView.getChildAt(i);
                //scale变化: 1.0 - scale*(从末尾到头的index) + |threshold|*scale
                float scaleN=1.0f+((i-(childCount-1))*scale)+Math.abs(clampedThreshold)*scale;
                view.setScaleX(scaleN);
                view.setScaleY(scaleN);
                Logger.logDebug("123456","onChildDraw == onChildDraw: position:"+i);
                switch (config.getSwipeFlagsCount()){
                    case ItemTouchHelper.UP:
                        view.setTranslationY(-((childCount-1-i)-Math.abs(clampedThreshold))*itemView.getMeasuredHeight()/config.getDragDirections());
                        break;
                    case ItemTouchHelper.DOWN:
                    default:
                        view.setTranslationY(((childCount-1-i)-Math.abs(clampedThreshold))*itemView.getMeasuredHeight()/config.getDragDirections());
                        break;
                    case ItemTouchHelper.LEFT:
                        view.setTranslationX(-((childCount-1-i)-Math.abs(clampedThreshold))*itemView.getMeasuredWidth()/config.getDragDirections());
                        break;
                    case ItemTouchHelper.RIGHT:
                        view.setTranslationX(((childCount-1-i)-Math.abs(clampedThreshold))*itemView.getMeasuredWidth()/config.getDragDirections());
                        break;
                }
            }
        }

        // The listener hears of a drag only when the clamped dominant-axis progress is nonzero, so
        // a frame with no movement on that axis reports nothing.
        if (null != listener&&clampedThreshold!=0) {
            listener.onChildDraw(viewHolder,dX,dY,dir);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        //删除掉touch
        View itemView = viewHolder.itemView;
        // Detaching the touch handler stops the swiped view from reacting to more touches.
        // SwipeTouchLayout has its own listener setter, and other views use the plain touch
        // listener.
        if(itemView instanceof SwipeTouchLayout){
            ((SwipeTouchLayout) itemView).setSwipeTouchListener(null);
        }else {
            itemView.setOnTouchListener(null);
        }
        final int adapterPosition = viewHolder.getLayoutPosition();
        // The index is the holder's layout position, and a position outside the list makes
        // List.remove throw IndexOutOfBoundsException.
        T remove = items.remove(adapterPosition);
        swipeEnabled=true;
        // With this enabled the card cycles to the back of the stack, and the list keeps its size.
        if(config.isSwipeToDismissEnabled()){
            //重新添加到列表末尾
            items.add(remove);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        if(null!=listener){
            //回调 滑动的方向
            listener.onItemMoved(viewHolder,remove,i);
        }
        // onDragFinished fires only when the adapter reports no items after the refresh.
        if(recyclerView.getAdapter().getItemCount()==0){
            if(null!=listener){
                listener.onDragFinished();
            }

        }

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Clears the tilt set in onChildDraw so a reused view does not show up rotated.
        viewHolder.itemView.setRotation(0);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Swipe directions come from the config only under CardLayoutManager, and any other layout
        // manager allows no movement. Drag flags are 0 in both cases.
        if (layoutManager instanceof CardLayoutManager) {
            return makeMovementFlags(0,config.getMaxDragCount());
        } else {
            return makeMovementFlags(0, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Returning false refuses every reorder: cards can be swiped but not moved between
        // positions.
        return false;
    }

    @Override
    public void setSwipeEnabled(boolean swipeEnabled){
        this.swipeEnabled = swipeEnabled;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final float getHorizontalThreshold(RecyclerView recyclerView) {
        // Both axes use 40% of the width as the full-progress distance; the height is never read.
        return recyclerView.getWidth() * 0.4f;
    }
    public final float getVerticalThreshold(RecyclerView recyclerView) {
        return this.getHorizontalThreshold(recyclerView);
    }
    @Override
    public boolean isLongPressDragEnabled() {
        return config.isLongPressDragEnabled();
    }
    @Override
    public int getDragFlags(){return config.getDragDuration();}
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // The fraction of travel that counts as a finished swipe comes from the config.
        return config.getSwipeMoveRatio();
    }
    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }
    //是否能向左右上下
    @Override
    public boolean canSwipeDown(){
        // Each canSwipe method returns true only when that direction's bit is clear in the config
        // value, so a set bit blocks that direction.
        return (config.getSwipeAnimationDuration()&ItemTouchHelper.DOWN)!=ItemTouchHelper.DOWN;
    }

    @Override
    public boolean canSwipeLeft(){
        return (config.getSwipeAnimationDuration()&ItemTouchHelper.LEFT)!=ItemTouchHelper.LEFT;
    }


    @Override
    public boolean canSwipeRight(){
        return (config.getSwipeAnimationDuration()&ItemTouchHelper.RIGHT)!=ItemTouchHelper.RIGHT;
    }


    @Override
    public boolean canSwipeUp(){
        return (config.getSwipeAnimationDuration()&ItemTouchHelper.UP)!=ItemTouchHelper.UP;
    }

    @Override
    public boolean isSwipeBackEnabled(){
        // This callback never enables swipe-back.
        return false;
    }

}
