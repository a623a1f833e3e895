/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves:
 * only the members the app calls, written from its callers. See README.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

/**
 * A line chart: the x axis below (or above) the content, the left y axis, grid lines, and each
 * data set as a line with circles. Dragging, scaling and pinch zoom are kept as settings only;
 * the whole range always shows.
 */
public class LineChart extends Chart<LineData> {
    private YAxis mAxisLeft;
    private YAxis mAxisRight;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
        mXAxis.calculate(xMin, xMax);
        // The y range gets 10 % of room above and below, as the library's default spaces do.
        float space = (yMax - yMin) * 0.1f;
        if (space == 0f) {
            space = Math.abs(yMax) * 0.1f + 1f;
        }
        mAxisLeft.calculate(yMin - space, yMax + space);
        mAxisRight.calculate(yMin - space, yMax + space);
        float leftRoom = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() ? measureLongest(mAxisLeft) + mAxisLeft.getXOffset() * 2 : 0f;
        float rightRoom = mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled() ? measureLongest(mAxisRight) + mAxisRight.getXOffset() * 2 : 0f;
        float labelHeight = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mXAxis.getTextSize() + mXAxis.getYOffset() * 2 : 0f;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        float pad = Utils.convertDpToPixel(10f);
        mViewPortHandler.restrainViewPort(leftRoom + pad, (top ? labelHeight : 0f) + pad, rightRoom + pad, (bottom ? labelHeight : 0f) + pad);
    }

    private float measureLongest(YAxis axis) {
        mLabelPaint.setTextSize(axis.getTextSize());
        return mLabelPaint.measureText(axis.getLongestLabel());
    }

    private float toPixelX(float x) {
        RectF r = mViewPortHandler.getContentRect();
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return r.left + (range == 0f ? 0f : (x - mXAxis.getAxisMinimum()) / range * r.width());
    }

    private float toPixelY(float y) {
        RectF r = mViewPortHandler.getContentRect();
        float range = mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum();
        return r.bottom - (range == 0f ? 0f : (y - mAxisLeft.getAxisMinimum()) / range * r.height());
    }

    @Override
    protected void drawChart(Canvas canvas) {
        if (mViewPortHandler.getChartWidth() == 0f) {
            mViewPortHandler.setChartDimens(getWidth(), getHeight());
            notifyDataSetChanged();
        }
        RectF r = mViewPortHandler.getContentRect();
        mAxisPaint.setStyle(Paint.Style.STROKE);
        // The x axis' grid and labels
        if (mXAxis.isEnabled()) {
            mLabelPaint.setTextSize(mXAxis.getTextSize());
            mLabelPaint.setColor(mXAxis.getTextColor());
            mLabelPaint.setTextAlign(Paint.Align.CENTER);
            boolean bottom = mXAxis.getPosition() != XAxis.XAxisPosition.TOP && mXAxis.getPosition() != XAxis.XAxisPosition.TOP_INSIDE;
            for (float value : mXAxis.mEntries) {
                float px = toPixelX(value);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mAxisPaint.setColor(mXAxis.getGridColor());
                    mAxisPaint.setStrokeWidth(1f);
                    canvas.drawLine(px, r.top, px, r.bottom, mAxisPaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    String label = mXAxis.getValueFormatter().getFormattedValue(value);
                    float py = bottom ? r.bottom + mXAxis.getYOffset() + mXAxis.getTextSize() : r.top - mXAxis.getYOffset();
                    canvas.drawText(label, px, py, mLabelPaint);
                }
            }
            mAxisPaint.setColor(mXAxis.getAxisLineColor());
            mAxisPaint.setStrokeWidth(mXAxis.getAxisLineWidth());
            float ay = bottom ? r.bottom : r.top;
            canvas.drawLine(r.left, ay, r.right, ay, mAxisPaint);
        }
        // The left axis' grid and labels
        if (mAxisLeft.isEnabled()) {
            mLabelPaint.setTextSize(mAxisLeft.getTextSize());
            mLabelPaint.setColor(mAxisLeft.getTextColor());
            mLabelPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < mAxisLeft.mEntries.length; i++) {
                float py = toPixelY(mAxisLeft.mEntries[i]);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    mAxisPaint.setColor(mAxisLeft.getGridColor());
                    mAxisPaint.setStrokeWidth(1f);
                    canvas.drawLine(r.left, py, r.right, py, mAxisPaint);
                }
                if (mAxisLeft.isDrawLabelsEnabled()) {
                    canvas.drawText(mAxisLeft.getFormattedLabel(i), r.left - mAxisLeft.getXOffset(), py + mAxisLeft.getTextSize() / 3f, mLabelPaint);
                }
            }
            mAxisPaint.setColor(mAxisLeft.getAxisLineColor());
            mAxisPaint.setStrokeWidth(mAxisLeft.getAxisLineWidth());
            canvas.drawLine(r.left, r.top, r.left, r.bottom, mAxisPaint);
        }
        // The lines, their fills and circles
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    line.moveTo(toPixelX(e.getX()), toPixelY(e.getY()));
                } else {
                    line.lineTo(toPixelX(e.getX()), toPixelY(e.getY()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(toPixelX(set.getEntryForIndex(set.getEntryCount() - 1).getX()), r.bottom);
                fill.lineTo(toPixelX(set.getEntryForIndex(0).getX()), r.bottom);
                fill.close();
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setColor(set.getFillColor());
                mLinePaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mLinePaint);
            }
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(set.getLineWidth());
            mLinePaint.setColor(set.getColor());
            canvas.drawPath(line, mLinePaint);
            if (set.isDrawCirclesEnabled()) {
                for (Entry e : set.getEntries()) {
                    float px = toPixelX(e.getX());
                    float py = toPixelY(e.getY());
                    mLinePaint.setStyle(Paint.Style.FILL);
                    mLinePaint.setColor(set.getCircleColor());
                    canvas.drawCircle(px, py, set.getCircleRadius(), mLinePaint);
                    mLinePaint.setColor(android.graphics.Color.WHITE);
                    canvas.drawCircle(px, py, set.getCircleHoleRadius(), mLinePaint);
                }
            }
        }
        // The highlight lines through a touched entry
        if (mHighlight != null && mHighlightEntry != null) {
            LineDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
            if (set.isDrawHighlightIndicatorsEnabled()) {
                float[] pos = getMarkerPosition(mHighlight);
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
                mLinePaint.setColor(set.getHighLightColor());
                canvas.drawLine(pos[0], r.top, pos[0], r.bottom, mLinePaint);
                canvas.drawLine(r.left, pos[1], r.right, pos[1], mLinePaint);
            }
        }
    }

    /** The entry whose x is nearest to the touch, over all data sets. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            LineDataSet set = mData.getDataSets().get(s);
            for (Entry e : set.getEntries()) {
                float d = Math.abs(toPixelX(e.getX()) - x);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        if (mData == null || highlight.getDataSetIndex() >= mData.getDataSetCount()) {
            return null;
        }
        for (Entry e : mData.getDataSets().get(highlight.getDataSetIndex()).getEntries()) {
            if (e.getX() == highlight.getX()) {
                return e;
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        return new float[]{toPixelX(highlight.getX()), toPixelY(highlight.getY())};
    }
}
