package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's RadarChartRenderer, the chart's default renderer: each data set
 * as a polygon (filled when asked, then outlined), the web as spokes and rings, and a ring around
 * a highlighted value.
 */
public class RadarChartRenderer extends LineRadarRenderer {
    protected RadarChart mChart;
    protected Paint mWebPaint;

    public RadarChartRenderer(RadarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWebPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        RadarData data = mChart.getData();
        for (IRadarDataSet set : data.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            Path path = outline(set);
            if (set.isDrawFilledEnabled()) {
                if (set.getFillDrawable() != null) {
                    drawFilledPath(c, path, set.getFillDrawable());
                } else {
                    drawFilledPath(c, path, set.getFillColor(), set.getFillAlpha());
                }
            }
            mRenderPaint.setColor(set.getColor(0));
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            mRenderPaint.setStyle(Paint.Style.STROKE);
            c.drawPath(path, mRenderPaint);
        }
    }

    private Path outline(IRadarDataSet set) {
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        Path path = new Path();
        for (int j = 0; j < set.getEntryCount(); j++) {
            position(center, set.getEntryForIndex(j), j, p);
            if (j == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        return path;
    }

    private void position(MPPointF center, RadarEntry e, int index, MPPointF out) {
        Utils.getPosition(center, (e.getY() - mChart.getYChartMin()) * mChart.getFactor() * mAnimator.getPhaseY(),
                index * mChart.getSliceAngle() * mAnimator.getPhaseX() + mChart.getRotationAngle(), out);
    }

    @Override
    public void drawValues(Canvas c) {
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        for (IRadarDataSet set : mChart.getData().getDataSets()) {
            if (!shouldDrawValues(set) || !set.isDrawValuesEnabled()) {
                continue;
            }
            applyValueTextStyle(set);
            for (int j = 0; j < set.getEntryCount(); j++) {
                RadarEntry e = set.getEntryForIndex(j);
                position(center, e, j, p);
                mValuePaint.setColor(set.getValueTextColor(j));
                c.drawText(set.getValueFormatter().getRadarLabel(e), p.x, p.y - Utils.convertDpToPixel(5f), mValuePaint);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        RadarData data = mChart.getData();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p1 = MPPointF.getInstance(0, 0);
        MPPointF p2 = MPPointF.getInstance(0, 0);
        int spokes = data.getMaxEntryCountSet().getEntryCount();
        float slice = mChart.getSliceAngle();
        float rotation = mChart.getRotationAngle();
        mWebPaint.setStrokeWidth(mChart.getWebLineWidth());
        mWebPaint.setColor(mChart.getWebColor());
        mWebPaint.setAlpha(mChart.getWebAlpha());
        for (int i = 0; i < spokes; i += mChart.getSkipWebLineCount() + 1) {
            Utils.getPosition(center, mChart.getYRange() * mChart.getFactor(), i * slice + rotation, p1);
            c.drawLine(center.x, center.y, p1.x, p1.y, mWebPaint);
        }
        mWebPaint.setStrokeWidth(mChart.getWebLineWidthInner());
        mWebPaint.setColor(mChart.getWebColorInner());
        mWebPaint.setAlpha(mChart.getWebAlpha());
        float[] rings = mChart.getYAxis().mEntries;
        for (int j = 0; j < mChart.getYAxis().mEntryCount; j++) {
            float r = (rings[j] - mChart.getYChartMin()) * mChart.getFactor();
            for (int i = 0; i < spokes; i++) {
                Utils.getPosition(center, r, i * slice + rotation, p1);
                Utils.getPosition(center, r, (i + 1) * slice + rotation, p2);
                c.drawLine(p1.x, p1.y, p2.x, p2.y, mWebPaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        for (Highlight high : indices) {
            IRadarDataSet set = mChart.getData().getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            RadarEntry e = set.getEntryForIndex((int) high.getX());
            position(center, e, (int) high.getX(), p);
            high.setDraw(p.x, p.y);
            drawHighlightLines(c, p.x, p.y, set);
            if (set.isDrawHighlightCircleEnabled()) {
                mHighlightPaint.setColor(set.getHighlightCircleFillColor());
                mHighlightPaint.setStyle(Paint.Style.FILL);
                c.drawCircle(p.x, p.y, Utils.convertDpToPixel(set.getHighlightCircleOuterRadius()), mHighlightPaint);
                mHighlightPaint.setStyle(Paint.Style.STROKE);
            }
        }
    }
}
