package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's RadarChartRenderer (library not served): the web, one polygon per
 * data set (filled and/or outlined), the values and the highlight circle.
 */
public class RadarChartRenderer extends LineRadarRenderer {
    protected RadarChart mChart;
    protected Paint mWebPaint;
    protected Paint mHighlightCirclePaint;
    private final Path mPath = new Path();

    public RadarChartRenderer(RadarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWebPaint.setStyle(Paint.Style.STROKE);
        mHighlightCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        RadarData data = mChart.getData();
        int mostEntries = data.getMaxEntryCountSet().getEntryCount();
        for (IRadarDataSet set : data.getDataSets()) {
            if (set.isVisible()) {
                drawDataSet(c, set, mostEntries);
            }
        }
    }

    protected void drawDataSet(Canvas c, IRadarDataSet set, int mostEntries) {
        float sliceAngle = mChart.getSliceAngle();
        float factor = mChart.getFactor();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF out = MPPointF.getInstance(0, 0);
        mPath.reset();
        boolean moved = false;
        for (int j = 0; j < set.getEntryCount(); j++) {
            mRenderPaint.setColor(set.getColor(j));
            RadarEntry e = set.getEntryForIndex(j);
            Utils.getPosition(center, (e.getY() - mChart.getYChartMin()) * factor * mAnimator.getPhaseY(),
                    j * sliceAngle * mAnimator.getPhaseX() + mChart.getRotationAngle(), out);
            if (Float.isNaN(out.x)) {
                continue;
            }
            if (!moved) {
                mPath.moveTo(out.x, out.y);
                moved = true;
            } else {
                mPath.lineTo(out.x, out.y);
            }
        }
        if (set.getEntryCount() > mostEntries) {
            mPath.lineTo(center.x, center.y);
        }
        mPath.close();
        if (set.isDrawFilledEnabled()) {
            if (set.getFillDrawable() != null) {
                drawFilledPath(c, mPath, set.getFillDrawable());
            } else {
                drawFilledPath(c, mPath, set.getFillColor(), set.getFillAlpha());
            }
        }
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        if (!set.isDrawFilledEnabled() || set.getFillAlpha() < 255) {
            c.drawPath(mPath, mRenderPaint);
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawValues(Canvas c) {
        float sliceAngle = mChart.getSliceAngle();
        float factor = mChart.getFactor();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF out = MPPointF.getInstance(0, 0);
        float yOffset = Utils.convertDpToPixel(5f);
        RadarData data = mChart.getData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IRadarDataSet set = data.getDataSetByIndex(i);
            if (!shouldDrawValues(set) || !set.isDrawValuesEnabled()) {
                continue;
            }
            // Only value text is drawn here; the library's renderer also draws entry icons when a
            // data set enables them.
            applyValueTextStyle(set);
            for (int j = 0; j < set.getEntryCount(); j++) {
                RadarEntry e = set.getEntryForIndex(j);
                Utils.getPosition(center, (e.getY() - mChart.getYChartMin()) * factor * mAnimator.getPhaseY(),
                        j * sliceAngle * mAnimator.getPhaseX() + mChart.getRotationAngle(), out);
                mValuePaint.setColor(set.getValueTextColor(j));
                c.drawText(set.getValueFormatter().getRadarLabel(e), out.x, out.y - yOffset, mValuePaint);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        drawWeb(c);
    }

    /** The spokes, then the rings at each y label value. */
    protected void drawWeb(Canvas c) {
        float sliceAngle = mChart.getSliceAngle();
        float factor = mChart.getFactor();
        float rotation = mChart.getRotationAngle();
        MPPointF center = mChart.getCenterOffsets();
        mWebPaint.setStrokeWidth(mChart.getWebLineWidth());
        mWebPaint.setColor(mChart.getWebColor());
        mWebPaint.setAlpha(mChart.getWebAlpha());
        int skip = mChart.getSkipWebLineCount() + 1;
        int count = mChart.getData().getMaxEntryCountSet().getEntryCount();
        MPPointF p = MPPointF.getInstance(0, 0);
        for (int i = 0; i < count; i += skip) {
            Utils.getPosition(center, mChart.getYRange() * factor, sliceAngle * i + rotation, p);
            c.drawLine(center.x, center.y, p.x, p.y, mWebPaint);
        }
        mWebPaint.setStrokeWidth(mChart.getWebLineWidthInner());
        mWebPaint.setColor(mChart.getWebColorInner());
        mWebPaint.setAlpha(mChart.getWebAlpha());
        MPPointF p2 = MPPointF.getInstance(0, 0);
        float[] entries = mChart.getYAxis().mEntries;
        for (int j = 0; j < mChart.getYAxis().mEntryCount; j++) {
            float r = (entries[j] - mChart.getYChartMin()) * factor;
            for (int i = 0; i < count; i++) {
                Utils.getPosition(center, r, sliceAngle * i + rotation, p);
                Utils.getPosition(center, r, sliceAngle * (i + 1) + rotation, p2);
                c.drawLine(p.x, p.y, p2.x, p2.y, mWebPaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        float sliceAngle = mChart.getSliceAngle();
        float factor = mChart.getFactor();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF out = MPPointF.getInstance(0, 0);
        RadarData data = mChart.getData();
        for (Highlight high : indices) {
            IRadarDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled() || (int) high.getX() >= set.getEntryCount()) {
                continue;
            }
            RadarEntry e = set.getEntryForIndex((int) high.getX());
            Utils.getPosition(center, (e.getY() - mChart.getYChartMin()) * factor * mAnimator.getPhaseY(),
                    high.getX() * sliceAngle * mAnimator.getPhaseX() + mChart.getRotationAngle(), out);
            high.setDraw(out.x, out.y);
            drawHighlightLines(c, out.x, out.y, set);
            if (set.isDrawHighlightCircleEnabled()) {
                int strokeColor = set.getHighlightCircleStrokeColor();
                if (strokeColor == ColorTemplate.COLOR_NONE) {
                    strokeColor = set.getColor(0);
                }
                if (set.getHighlightCircleStrokeAlpha() < 255) {
                    strokeColor = ColorTemplate.colorWithAlpha(strokeColor, set.getHighlightCircleStrokeAlpha());
                }
                drawHighlightCircle(c, out, set.getHighlightCircleInnerRadius(), set.getHighlightCircleOuterRadius(),
                        set.getHighlightCircleFillColor(), strokeColor, set.getHighlightCircleStrokeWidth());
            }
        }
    }

    public void drawHighlightCircle(Canvas c, MPPointF point, float innerRadius, float outerRadius,
                                    int fillColor, int strokeColor, float strokeWidth) {
        float outer = Utils.convertDpToPixel(outerRadius);
        float inner = Utils.convertDpToPixel(innerRadius);
        if (fillColor != ColorTemplate.COLOR_NONE) {
            Path p = new Path();
            p.addCircle(point.x, point.y, outer, Path.Direction.CW);
            if (inner > 0f) {
                p.addCircle(point.x, point.y, inner, Path.Direction.CCW);
            }
            mHighlightCirclePaint.setColor(fillColor);
            mHighlightCirclePaint.setStyle(Paint.Style.FILL);
            c.drawPath(p, mHighlightCirclePaint);
        }
        if (strokeColor != ColorTemplate.COLOR_NONE) {
            mHighlightCirclePaint.setColor(strokeColor);
            mHighlightCirclePaint.setStyle(Paint.Style.STROKE);
            mHighlightCirclePaint.setStrokeWidth(Utils.convertDpToPixel(strokeWidth));
            c.drawCircle(point.x, point.y, outer, mHighlightCirclePaint);
        }
    }
}
