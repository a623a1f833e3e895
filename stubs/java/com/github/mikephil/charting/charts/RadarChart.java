/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves:
 * only the members the app calls, written from its callers. See README.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/**
 * A radar (spider web) chart: one spoke per entry index starting at the top, rings for the value
 * axis, each data set as a polygon, and the labels of the x axis round the outside. A subclass
 * may set mRenderer (a DataRenderer working with mAnimator): the web, the data, the highlight and
 * the values are then drawn by it.
 */
public class RadarChart extends Chart<RadarData> {
    protected YAxis mYAxis;
    protected XAxisRendererRadarChart mXAxisRenderer;
    protected ChartAnimator mAnimator;
    protected DataRenderer mRenderer;
    private int mSkipWebLineCount = 0;
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private boolean mRotateEnabled = true;
    private final Paint mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mYAxis = new YAxis();
        mAnimator = new ChartAnimator();
        mXAxisRenderer = new XAxisRendererRadarChart(mViewPortHandler, mXAxis, this);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public float getYChartMin() {
        return mYAxis.getAxisMinimum();
    }

    public float getYRange() {
        return mYAxis.getAxisMaximum() - mYAxis.getAxisMinimum();
    }

    public float getWebLineWidth() {
        return mWebLineWidth;
    }

    public float getWebLineWidthInner() {
        return mInnerWebLineWidth;
    }

    public int getWebColor() {
        return mWebColor;
    }

    public int getWebColorInner() {
        return mWebColorInner;
    }

    public int getWebAlpha() {
        return mWebAlpha;
    }

    /** Spokes skipped between two drawn ones. */
    public void setSkipWebLineCount(int count) {
        mSkipWebLineCount = Math.max(0, count);
    }

    public int getSkipWebLineCount() {
        return mSkipWebLineCount;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = Utils.convertDpToPixel(width);
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = Utils.convertDpToPixel(width);
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    /** The largest entry count of the data sets: the number of spokes. */
    public int getSpokeCount() {
        int max = 0;
        if (mData != null) {
            for (IRadarDataSet set : mData.getDataSets()) {
                max = Math.max(max, set.getEntryCount());
            }
        }
        return max;
    }

    public float getSliceAngle() {
        int count = getSpokeCount();
        return count == 0 ? 0f : 360f / count;
    }

    /** Spoke 0 points up. */
    public float getRotationAngle() {
        return 270f;
    }

    public MPPointF getCenterOffsets() {
        return new MPPointF(getWidth() / 2f, getHeight() / 2f);
    }

    /** The web's radius: the smaller half side less the room the labels take. */
    public float getRadius() {
        float labelRoom = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mXAxis.mLabelRotatedWidth : 0f;
        return Math.max(0f, Math.min(getWidth(), getHeight()) / 2f - labelRoom - mXAxis.getYOffset());
    }

    public float getFactor() {
        float range = mYAxis.getAxisMaximum() - mYAxis.getAxisMinimum();
        return range <= 0f ? 0f : getRadius() / range;
    }

    /** The point at distance from center along angle degrees. */
    public static MPPointF getPosition(MPPointF center, float distance, float angle) {
        double rad = Math.toRadians(angle);
        return new MPPointF((float) (center.x + distance * Math.cos(rad)), (float) (center.y + distance * Math.sin(rad)));
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (IRadarDataSet set : mData.getDataSets()) {
            min = Math.min(min, set.getYMin());
            max = Math.max(max, set.getYMax());
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        mYAxis.calculate(min, max);
        int count = getSpokeCount();
        mXAxis.mEntries = new float[count];
        for (int i = 0; i < count; i++) {
            mXAxis.mEntries[i] = i;
        }
        mXAxisRenderer.computeAxis();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        int count = getSpokeCount();
        if (count == 0) {
            return;
        }
        if (mRenderer != null) {
            if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
                mXAxisRenderer.renderAxisLabels(canvas);
            }
            mRenderer.drawExtras(canvas);
            mRenderer.drawData(canvas);
            if (mHighlight != null && mHighlightEntry != null) {
                mRenderer.drawHighlighted(canvas, new Highlight[]{mHighlight});
            }
            mRenderer.drawValues(canvas);
            return;
        }
        MPPointF center = getCenterOffsets();
        float slice = getSliceAngle();
        float rotation = getRotationAngle();
        float radius = getRadius();
        // The spokes
        mWebPaint.setStyle(Paint.Style.STROKE);
        mWebPaint.setStrokeWidth(mWebLineWidth);
        mWebPaint.setColor(mWebColor);
        mWebPaint.setAlpha(mWebAlpha);
        for (int i = 0; i < count; i++) {
            MPPointF p = getPosition(center, radius, slice * i + rotation);
            canvas.drawLine(center.x, center.y, p.x, p.y, mWebPaint);
        }
        // The rings, one for each label of the value axis above its minimum
        mWebPaint.setStrokeWidth(mInnerWebLineWidth);
        mWebPaint.setColor(mWebColorInner);
        mWebPaint.setAlpha(mWebAlpha);
        float factor = getFactor();
        float yMin = mYAxis.getAxisMinimum();
        for (float value : mYAxis.mEntries) {
            float r = (value - yMin) * factor;
            if (r <= 0f) {
                continue;
            }
            Path ring = new Path();
            for (int i = 0; i < count; i++) {
                MPPointF p = getPosition(center, r, slice * i + rotation);
                if (i == 0) {
                    ring.moveTo(p.x, p.y);
                } else {
                    ring.lineTo(p.x, p.y);
                }
            }
            ring.close();
            canvas.drawPath(ring, mWebPaint);
        }
        // The data sets
        for (IRadarDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float r = Math.max(0f, (set.getEntryForIndex(i).getY() - yMin) * factor);
                MPPointF p = getPosition(center, r, slice * i + rotation);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                mDataPaint.setStyle(Paint.Style.FILL);
                mDataPaint.setColor(set.getFillColor());
                mDataPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mDataPaint);
            }
            mDataPaint.setStyle(Paint.Style.STROKE);
            mDataPaint.setStrokeWidth(set.getLineWidth());
            mDataPaint.setColor(set.getColor());
            canvas.drawPath(path, mDataPaint);
        }
        // The labels round the outside
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mXAxisRenderer.renderAxisLabels(canvas);
        }
        // The ring round a touched vertex
        if (mHighlight != null && mHighlightEntry != null) {
            IRadarDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
            if (set.isDrawHighlightCircleEnabled()) {
                float[] pos = getMarkerPosition(mHighlight);
                mDataPaint.setStyle(Paint.Style.STROKE);
                mDataPaint.setColor(set.getHighlightCircleStrokeColor());
                mDataPaint.setStrokeWidth(Math.max(1f, set.getHighlightCircleStrokeWidth()));
                canvas.drawCircle(pos[0], pos[1], set.getHighlightCircleOuterRadius(), mDataPaint);
                mDataPaint.setColor(set.getHighLightColor());
                canvas.drawCircle(pos[0], pos[1], set.getHighlightCircleInnerRadius(), mDataPaint);
            }
        }
    }

    /** The spoke nearest to the touch's angle. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        int count = getSpokeCount();
        if (count == 0 || mData.getDataSetCount() == 0) {
            return null;
        }
        MPPointF center = getCenterOffsets();
        double angle = Math.toDegrees(Math.atan2(y - center.y, x - center.x)) - getRotationAngle();
        angle = ((angle % 360) + 360) % 360;
        int index = (int) Math.round(angle / getSliceAngle()) % count;
        IRadarDataSet set = mData.getDataSets().get(0);
        if (index >= set.getEntryCount()) {
            return null;
        }
        return new Highlight(index, set.getEntryForIndex(index).getY(), 0);
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        if (mData == null || highlight.getDataSetIndex() >= mData.getDataSetCount()) {
            return null;
        }
        IRadarDataSet set = mData.getDataSets().get(highlight.getDataSetIndex());
        int index = (int) highlight.getX();
        return index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        float r = Math.max(0f, (highlight.getY() - mYAxis.getAxisMinimum()) * getFactor());
        MPPointF p = getPosition(getCenterOffsets(), r, getSliceAngle() * highlight.getX() + getRotationAngle());
        return new float[]{p.x, p.y};
    }
}
