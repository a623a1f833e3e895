/*
 * Lays out RecyclerView items as a centered stack of cards with position 0 on top, and hands the
 * top card's touch events to a CardSwipeController to start a swipe. onLayoutChildren shrinks and
 * shifts each card behind the top by its position, using ItemTouchConfig values. When there are
 * more items than the show count and the direction is the default, it also shades the back cards.
 * The top card gets the SwipeTouchLayout listener, or a plain OnTouchListener in the short-list
 * branch when its root is another view type. That plain listener keeps the touch-down point in
 * shared fields.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view.cardlib;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.route.Logger;
import app.touch.ItemTouchConfig;
import app.touch2.CardSwipeController;

public class CardLayoutManager extends RecyclerView.LayoutManager {

    public final RecyclerView recyclerView;
    /**
     * Set on ACTION_DOWN in touchListener and compared on each ACTION_MOVE against the touch slop.
     */
    public float touchDownX;
    public float touchDownY;
    public final CardSwipeController swipeController;
    public ItemTouchConfig cardConfig;
    public boolean canSwipe = true;


    /**
     * The RecyclerView is taken from the controller, so the controller must be built before this
     * manager.
     */
    public CardLayoutManager(CardSwipeController swipeController, ItemTouchConfig cardConfig) {

        this.recyclerView = swipeController.getRecyclerView();
        this.swipeController = swipeController;
        this.cardConfig = cardConfig;
    }

    /**
     * Items default to wrap_content so measureChildWithMargins gives their natural size.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {


        //在布局之前，将所有的子View先Detach掉，放入到Scrap缓存中
        detachAndScrapAttachedViews(recycler);

        // With zero items neither loop runs, so after scrapping nothing is laid out.
        int itemCount = getItemCount();

        int showCount = cardConfig.getMaxSwipeCount();

        float scale = cardConfig.getSwipeThresholdRatio();

        // More items than the show count: exactly showCount + 1 views, positions showCount down to
        // 0, are added and the rest stay unbound.
        if (itemCount > showCount) {

            // Adding from back to front makes position 0 the last child added, so it is drawn on
            // top of the others.
            for (int i = showCount; i >= 0; i--) {

                View view = recycler.getViewForPosition(i);

                Logger.logDebug("123456", "获取到一个layout: $" + i);

                // This branch requires a SwipeTouchLayout root holding a FrameLayout whose first
                // child is a LinearLayout; any other nesting fails on the casts below.
                if (!(view instanceof SwipeTouchLayout)) {
                    throw new IllegalArgumentException("pls use SwipeTouchLayout as root on your item xml");
                } else {
                    LinearLayout frameLayout = (LinearLayout) ((FrameLayout) ((SwipeTouchLayout) view).getChildAt(0)).getChildAt(0);
                    // A clickable root consumes ACTION_DOWN, which keeps later move events flowing
                    // to it.
                    view.setClickable(true);
                    addView(view);

                    measureChildWithMargins(view, 0, 0);

                    // Halving the leftover space centers the card; e.g. a 1000-wide parent and an
                    // 800-wide card place its left edge at 100.
                    int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                    int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);

                    // 我们在布局时，将childView居中处理
                    // 如果You-ViewHolder对根布局设定了MarginLayoutParams，同样会在此时被考虑进去
                    layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2,
                            widthSpace / 2 + getDecoratedMeasuredWidth(view),
                            heightSpace / 2 + getDecoratedMeasuredHeight(view));

                    // The extra back card copies the transform of the card in front of it: with
                    // showCount 3 and scale 0.1, positions 2 and 3 both get scale 0.8 and the same
                    // offset, so it stays hidden until the stack moves forward.
                    if (i == showCount) {

                        int position_ = i - 1;

                        view.setScaleX(1 - (position_) * scale);
                        view.setScaleY(1 - (position_) * scale);
                        // The config value is compared with ItemTouchHelper direction constants:
                        // LEFT and RIGHT shift the card sideways, UP shifts it up, and any other
                        // value shifts it down and also shades it.
                        switch (cardConfig.getSwipeFlagsCount()) {
                            case ItemTouchHelper.LEFT:
                                view.setTranslationX(-(position_) * view.getMeasuredWidth()
                                        / cardConfig.getDragDirections());
                                break;
                            case ItemTouchHelper.RIGHT:
                                view.setTranslationX((position_) * view.getMeasuredWidth()
                                        / cardConfig.getDragDirections());
                                break;
                            case ItemTouchHelper.UP:
                                view.setTranslationY(-(position_) * view.getMeasuredHeight()
                                        / cardConfig.getDragDirections());
                                break;
                            default:
                                Logger.logDebug("123456", "position == showCount: position:" + i );
                                view.setTranslationY((position_) * view.getMeasuredHeight()
                                        / cardConfig.getDragDirections());


                                GradientDrawable gdDraw = new GradientDrawable();
                                gdDraw.setColor(Color.parseColor("#33000000"));

                                // Recycled views keep their foreground, which is why position 0
                                // clears it below.
                                frameLayout.setForeground(gdDraw);

                                break;
                        }
                    } else if (i > 0) {
                        // e.g. scale 0.1 gives position 1 a scale of 0.9 and position 2 a scale of
                        // 0.8, each offset by i times its measured size divided by
                        // getDragDirections.
                        view.setScaleX(1 - i * scale);
                        view.setScaleY(1 - i * scale);
                        switch (cardConfig.getSwipeFlagsCount()) {
                            case ItemTouchHelper.LEFT:
                                view.setTranslationX(-i * view.getMeasuredWidth()
                                        / cardConfig.getDragDirections());
                                break;
                            case ItemTouchHelper.RIGHT:
                                view.setTranslationX(i * view.getMeasuredWidth()
                                        / cardConfig.getDragDirections());
                                break;
                            case ItemTouchHelper.UP:
                                view.setTranslationY(-i * view.getMeasuredHeight()
                                        / cardConfig.getDragDirections());
                                break;
                            default:
                                view.setTranslationY(i * view.getMeasuredHeight()
                                        / cardConfig.getDragDirections());

                                Logger.logDebug("123456", "onLayoutChildren: " + i);

                                // Positions 2 and 1 get a darker and a lighter translucent
                                // overlay; any other position gets a drawable with no color set.
                                GradientDrawable gdDraw = new GradientDrawable();
                                if(i==2){
                                    gdDraw.setColor(Color.parseColor("#33000000"));
                                }else if(i==1){
                                    gdDraw.setColor(Color.parseColor("#1a000000"));
                                }

                                frameLayout.setForeground(gdDraw);
                                break;
                        }
                    } else {
                        // The top card loses any overlay it carried from a back position and is
                        // the only card given the swipe listener.
                        Logger.logDebug("123456", "onLayoutChildren-else: "+i);
                        frameLayout.setForeground(null);
                        ((SwipeTouchLayout)view).setSwipeTouchListener(swipeListener);
                    }
                }

            }
        } else {
            Logger.logDebug("123456", "position == showCount: position: else------" );
            //view数量不足，全部展示
            for (int i = itemCount - 1; i >= 0; i--) {

                View view = recycler.getViewForPosition(i);
                view.setClickable(true);
                addView(view);

                measureChildWithMargins(view, 0, 0);

                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);

                // 我们在布局时，将childView居中处理
                // 如果You-ViewHolder对根布局设定了MarginLayoutParams，同样会在此时被考虑进去
                layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2,
                        widthSpace / 2 + getDecoratedMeasuredWidth(view),
                        heightSpace / 2 + getDecoratedMeasuredHeight(view));

                if (i > 0) {
                    view.setScaleX(1 - i * scale);
                    view.setScaleY(1 - i * scale);
                    switch (cardConfig.getSwipeFlagsCount()) {
                        case ItemTouchHelper.LEFT:
                            view.setTranslationX(-i * view.getMeasuredWidth()
                                    / cardConfig.getDragDirections());
                            break;
                        case ItemTouchHelper.RIGHT:
                            view.setTranslationX(i * view.getMeasuredWidth()
                                    / cardConfig.getDragDirections());
                            break;
                        case ItemTouchHelper.UP:
                            view.setTranslationY(-i * view.getMeasuredHeight()
                                    / cardConfig.getDragDirections());
                            break;
                        default:
                            view.setTranslationY(i * view.getMeasuredHeight()
                                    / cardConfig.getDragDirections());
                            break;
                    }
                } else {
                    // A root that is not a SwipeTouchLayout falls back to the plain touch
                    // listener.
                    if(view instanceof SwipeTouchLayout){
                        ((LinearLayout) ((FrameLayout) ((SwipeTouchLayout) view).getChildAt(0)).getChildAt(0)).setForeground(null);
                        ((SwipeTouchLayout)view).setSwipeTouchListener(swipeListener);
                    }else{
                        view.setOnTouchListener(touchListener);
                    }
                }
            }
        }
    }


    /**
     * Used only for a top card whose root is not a SwipeTouchLayout.
     */
    public final View.OnTouchListener  touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    // Returning false lets the view's own onTouchEvent see the down event, which a
                    // clickable view consumes.
                    return false;

                case MotionEvent.ACTION_MOVE:
                    // Start the swipe once the finger has moved past the touch slop
                    if (Math.abs(touchDownX - event.getX()) >= ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop()
                            || Math.abs(touchDownY - event.getY()) >= ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop()) {
                        // e.g. with a slop of 8, moving 10 on either axis hands the drag to the
                        // controller.
                        swipeController.startSwipe(holder);
                        return false;
                    }
                    // Movement within the slop is consumed so the view does not act on it.
                    return true;
            }


            // Up, cancel and other actions go to the view's normal handling.
            return v.onTouchEvent(event);
        }
    };

    /**
     * Attached to the top SwipeTouchLayout; every forwarded move asks the controller to start a
     * swipe for that card's holder.
     */
    public SwipeTouchLayout.SwipeListener swipeListener = new SwipeTouchLayout.SwipeListener() {

        @Override
        public void onMove(View v, MotionEvent event) {

            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            swipeController.startSwipe(holder);
        }

        @Override
        public void onUp(MotionEvent event) {

        }

        @Override
        public void onDown(MotionEvent event) {

        }
    };


}
