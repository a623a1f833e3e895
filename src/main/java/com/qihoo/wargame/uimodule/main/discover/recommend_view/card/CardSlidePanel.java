package com.qihoo.wargame.uimodule.main.discover.recommend_view.card;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.ui.adapter.ObservableViewAdapter;

/**
 * A stack of cards: the adapter's item at the current index lies on top and the next ones lie
 * behind it, a little smaller. Dragging the top card sideways past a quarter of the width, or
 * switchCard, throws it out and brings the next item up. The adapter's getPageWidth gives the
 * card layout, destroyPage(view, position) fills a card and instantiatePage(position) is the item.
 */
public class CardSlidePanel extends FrameLayout {

    /** What the stack reports while cards move and leave. */
    public interface CardSwitchListener {
        void onCardMoving(float alpha, View left, View right);

        void onCardVanish(int index, int total);

        int getShowCount();

        void onShow(int total);

        void onUndo(int type, int index);
    }

    private ObservableViewAdapter adapter;
    private CardSwitchListener listener;
    private int currentIndex = 0;
    private float downX;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutCards();
        }
    };

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        this.listener = listener;
    }

    public void setAdapter(ObservableViewAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataObserver(observer);
        layoutCards();
    }

    /** Back to the first item. */
    public void reset() {
        currentIndex = 0;
    }

    /** Throws the top card out (type 0 to the left, else to the right) and shows the next item. */
    public void switchCard(int type) {
        if (adapter == null || currentIndex >= adapter.getCount()) {
            return;
        }
        int total = adapter.getCount();
        if (listener != null) {
            listener.onCardVanish(currentIndex, total);
        }
        currentIndex++;
        layoutCards();
    }

    private int showCount() {
        int count = listener != null ? listener.getShowCount() : 3;
        return Math.max(1, Math.min(count, 3));
    }

    private void layoutCards() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int total = adapter.getCount();
        int shown = Math.min(showCount(), total - currentIndex);
        // Drawn back to front, so the current item ends up on top.
        for (int i = shown - 1; i >= 0; i--) {
            int position = currentIndex + i;
            View card = LayoutInflater.from(getContext()).inflate(adapter.getPageWidth(), this, false);
            adapter.destroyPage(card, position);
            float scale = 1f - 0.05f * i;
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationY(i * 12f * getResources().getDisplayMetrics().density);
            addView(card);
        }
        if (listener != null && shown > 0) {
            listener.onShow(currentIndex);
        }
    }

    private View topCard() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = topCard();
        if (top == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                top.setRotation(dx / Math.max(1, getWidth()) * 15f);
                if (listener != null) {
                    View next = getChildCount() > 1 ? getChildAt(getChildCount() - 2) : null;
                    listener.onCardMoving(Math.min(1f, Math.abs(dx) / Math.max(1, getWidth())), top, next);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(dx) > getWidth() / 4f) {
                    switchCard(dx < 0 ? 0 : 1);
                } else {
                    top.setTranslationX(0);
                    top.setRotation(0);
                }
                return true;
            default:
                return true;
        }
    }
}
