/*
 * Extends LinearLayoutManager and pairs it with a PagerSnapHelper so a RecyclerView pages one item
 * at a time, reporting results through PageCallback. snapHelper must be assigned before the
 * manager is attached, because onAttachedToWindow hands it straight to the RecyclerView. The
 * child-attach listener is added on attach and removed on detach. When scrolling comes to rest,
 * the snapped view's adapter position goes to onPageSelected with a last-page flag. onLayoutDone
 * fires after every completed layout pass.
 */
package com.qihoo.wargame.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

public class ViewPagerLayoutManager extends LinearLayoutManager {

    /**
     * Protected, so only subclasses or code in this package create it.
     */
    protected ViewPagerLayoutManager() {
        super(null);
    }
    public PagerSnapHelper snapHelper;

    public RecyclerView.OnChildAttachStateChangeListener childAttachListener;
    public RecyclerView attachedRecyclerView;

    /**
     * Holds the offset requested by the latest scroll call, whose sign gives the direction. It is
     * not the consumed amount that super returns.
     */
    public int scrollDelta;

    public PageCallback pageListener;

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        snapHelper.attachToRecyclerView(recyclerView);
        attachedRecyclerView = recyclerView;
        // Registered only after the snap helper and the reference are in place.
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        recyclerView.removeOnChildAttachStateChangeListener(childAttachListener);
        // Cleared so the manager keeps no reference to a detached RecyclerView.
        attachedRecyclerView = null;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The callback is optional, so a missing listener is skipped.
        if (pageListener != null) {
            pageListener.onLayoutDone();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                View snapView = snapHelper.findSnapView(this);
                int position = snapView == null ? RecyclerView.NO_POSITION : getPosition(snapView);
                // Reports only when exactly one child view is laid out. While parts of two pages
                // are on screen, nothing is sent. isLastPage compares the position with
                // getItemCount() - 1.
                if (pageListener != null && getChildCount() == 1) {
                    pageListener.onPageSelected(position, position == getItemCount() - 1);
                }
                break;
            }
            case RecyclerView.SCROLL_STATE_DRAGGING: {
                View snapView = snapHelper.findSnapView(this);
                int position = snapView == null ? RecyclerView.NO_POSITION : getPosition(snapView);
                break;
            }

            case RecyclerView.SCROLL_STATE_SETTLING: {
                View snapView = snapHelper.findSnapView(this);
                int position = snapView == null ? RecyclerView.NO_POSITION : getPosition(snapView);
                break;
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Records the requested delta before delegating, so it is set even when super consumes
        // less.
        scrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public interface PageCallback {

        void onPageSelected(int position, boolean isLastPage);

        void onLayoutDone();
    }
}
