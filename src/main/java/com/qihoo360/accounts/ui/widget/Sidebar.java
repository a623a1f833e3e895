/*
 * Draws the section letters stacked in equal slots down the view and turns a touch into a slot
 * index. While the finger is down, that index's letter shows in the header and the list jumps to
 * getPositionForSection of the index. Lifting or cancelling hides the header, and setSections
 * copies the letters and redraws.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter index beside the country list: touching a letter shows it in the header and moves
 * the list to the first row of that section (the list's adapter is a SectionIndexer).
 */
public class Sidebar extends View {
    private final List<String> mSections = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView mListView;
    private TextView mHeader;

    public Sidebar(Context context) {
        this(context, null);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // This is 12 scaled pixels: with scaledDensity 3 the text is 36 pixels high.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setHeader(TextView header) {
        mHeader = header;
    }

    public void setSections(List<String> sections) {
        mSections.clear();
        if (sections != null) {
            mSections.addAll(sections);
        }
        refresh();
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSections.isEmpty()) {
            return;
        }
        // Each letter gets an equal slot with its baseline three quarters down it: a height of 260
        // with 26 letters gives slots of 10 and a first baseline at 7.5.
        float itemHeight = (float) getHeight() / mSections.size();
        for (int i = 0; i < mSections.size(); i++) {
            canvas.drawText(mSections.get(i), getWidth() / 2f, itemHeight * (i + 1) - itemHeight / 4, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without letters or height there is no slot to pick, and the division below would be by
        // zero.
        if (mSections.isEmpty() || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mHeader != null) {
                mHeader.setVisibility(View.GONE);
            }
            return true;
        }
        // With a height of 260 and 26 letters, a y of 135 gives slot 13; a finger dragged above or
        // below the view is clamped to the first or last letter.
        int index = (int) (event.getY() * mSections.size() / getHeight());
        index = Math.max(0, Math.min(mSections.size() - 1, index));
        if (mHeader != null) {
            mHeader.setText(mSections.get(index));
            mHeader.setVisibility(View.VISIBLE);
        }
        if (mListView != null) {
            ListAdapter adapter = mListView.getAdapter();
            if (adapter instanceof SectionIndexer) {
                // The touched index is used as the adapter's section index, so the letters must be
                // in the adapter's section order.
                mListView.setSelection(((SectionIndexer) adapter).getPositionForSection(index));
            }
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
