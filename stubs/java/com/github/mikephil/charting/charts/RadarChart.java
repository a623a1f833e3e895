package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.renderer.RadarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's RadarChart (library not served): one spoke per entry, rings at the
 * y axis' label values, the data sets as polygons and the x labels at the spokes' ends. A tap
 * selects the spoke nearest to it.
 */
public class RadarChart extends PieRadarChartBase<RadarData> {
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private boolean mDrawWeb = true;
    private int mSkipWebLineCount = 0;
    protected YAxis mYAxis;
    protected XAxisRenderer mXAxisRenderer;
    private Paint mYLabelPaint;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
        mYAxis.setLabelCount(5, false);
        mWebLineWidth = Utils.convertDpToPixel(1.5f);
        mInnerWebLineWidth = Utils.convertDpToPixel(0.75f);
        mYLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderer = new RadarChartRenderer(this, mAnimator, mViewPortHandler);
        mXAxisRenderer = new XAxisRendererRadarChart(mViewPortHandler, mXAxis, this);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mYAxis.calculate(mData.getYMin(), mData.getYMax());
        IRadarDataSet most = mData.getMaxEntryCountSet();
        int count = most == null ? 0 : most.getEntryCount();
        mXAxisRenderer.computeAxis(0, Math.max(0, count - 1));
        calculateOffsets();
    }

    @Override
    protected float getRequiredBaseOffset() {
        return mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()
                ? Math.max(mXAxis.mLabelRotatedWidth, mXAxis.mLabelRotatedHeight * 2)
                : Utils.convertDpToPixel(10f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getMaxEntryCountSet() == null) {
            return;
        }
        // Unlike the library, which draws the x labels before the web and the y labels after the
        // data, this draws the y labels under the data and the x labels over it, and it draws no
        // limit lines.
        if (mDrawWeb) {
            mRenderer.drawExtras(canvas);
        }
        drawYLabels(canvas);
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        mXAxisRenderer.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
        drawMarkers(canvas);
    }

    /** The y label values along the first spoke. */
    private void drawYLabels(Canvas canvas) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        mYLabelPaint.setTypeface(mYAxis.getTypeface());
        mYLabelPaint.setTextSize(mYAxis.getTextSize());
        mYLabelPaint.setColor(mYAxis.getTextColor());
        MPPointF center = getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        for (int j = 0; j < mYAxis.mEntryCount; j++) {
            // Each label sits 10 px right of its ring point on the spoke at the rotation angle;
            // the library leaves y labels to its own radar y-axis renderer.
            Utils.getPosition(center, (mYAxis.mEntries[j] - getYChartMin()) * getFactor(), getRotationAngle(), p);
            canvas.drawText(mYAxis.getFormattedLabel(j), p.x + 10, p.y, mYLabelPaint);
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getMaxEntryCountSet() == null || distanceToCenter(x, y) > getYRange() * getFactor()) {
            return null;
        }
        float sliceAngle = getSliceAngle();
        float a = ((getAngleForPoint(x, y) - getRotationAngle()) % 360f + 360f) % 360f;
        int index = Math.round(a / sliceAngle) % mData.getMaxEntryCountSet().getEntryCount();
        // This always reads the first data set and reports data set index 0, where the library's
        // highlighter picks the set whose point at that index lies closest to the touch.
        IRadarDataSet set = mData.getDataSetByIndex(0);
        if (set == null || index >= set.getEntryCount()) {
            return null;
        }
        RadarEntry e = set.getEntryForIndex(index);
        return new Highlight(index, e.getY(), 0);
    }

    @Override
    protected com.github.mikephil.charting.data.Entry entryFor(
            com.github.mikephil.charting.interfaces.datasets.IDataSet<? extends com.github.mikephil.charting.data.Entry> set,
            Highlight high) {
        return set == null || (int) high.getX() >= set.getEntryCount() ? null : set.getEntryForIndex((int) high.getX());
    }

    /** Pixels per y unit, so that the y range fills the radius. */
    public float getFactor() {
        return Math.min(mViewPortHandler.contentWidth() / 2f, mViewPortHandler.contentHeight() / 2f) / mYAxis.mAxisRange;
    }

    public float getSliceAngle() {
        return 360f / mData.getMaxEntryCountSet().getEntryCount();
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public float getYChartMin() {
        return mYAxis.mAxisMinimum;
    }

    public float getYChartMax() {
        return mYAxis.mAxisMaximum;
    }

    public float getYRange() {
        return mYAxis.mAxisRange;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = Utils.convertDpToPixel(width);
    }

    public float getWebLineWidth() {
        return mWebLineWidth;
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = Utils.convertDpToPixel(width);
    }

    public float getWebLineWidthInner() {
        return mInnerWebLineWidth;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    public int getWebAlpha() {
        return mWebAlpha;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public int getWebColor() {
        return mWebColor;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public int getWebColorInner() {
        return mWebColorInner;
    }

    public void setDrawWeb(boolean enabled) {
        mDrawWeb = enabled;
    }

    public void setSkipWebLineCount(int count) {
        mSkipWebLineCount = Math.max(0, count);
    }

    public int getSkipWebLineCount() {
        return mSkipWebLineCount;
    }
}
