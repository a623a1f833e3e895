package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's LineChartRenderer (library not served): straight lines through
 * each set's entries, the fill below them, point circles, values and highlight lines.
 */
public class LineChartRenderer extends LineRadarRenderer {
    protected LineChart mChart;
    private final Path mPath = new Path();

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getData();
        Transformer trans = mChart.getTransformer();
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() < 1) {
                continue;
            }
            mPath.reset();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float x = trans.toPixelX(e.getX());
                float y = trans.toPixelY(e.getY() * mAnimator.getPhaseY());
                if (j == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(mPath);
                Entry last = set.getEntryForIndex(set.getEntryCount() - 1);
                Entry first = set.getEntryForIndex(0);
                float bottom = trans.toPixelY(Math.max(mChart.getAxisLeft().getAxisMinimum(), Math.min(0f, mChart.getAxisLeft().getAxisMaximum())));
                fill.lineTo(trans.toPixelX(last.getX()), bottom);
                fill.lineTo(trans.toPixelX(first.getX()), bottom);
                fill.close();
                if (set.getFillDrawable() != null) {
                    drawFilledPath(c, fill, set.getFillDrawable());
                } else {
                    drawFilledPath(c, fill, set.getFillColor(), set.getFillAlpha());
                }
            }
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            mRenderPaint.setStyle(Paint.Style.STROKE);
            c.drawPath(mPath, mRenderPaint);
            mRenderPaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getData();
        Transformer trans = mChart.getTransformer();
        for (ILineDataSet set : data.getDataSets()) {
            if (!shouldDrawValues(set) || !set.isDrawValuesEnabled()) {
                continue;
            }
            applyValueTextStyle(set);
            float offset = set.isDrawCirclesEnabled() ? set.getCircleRadius() : Utils.convertDpToPixel(5f);
            // Unlike MPAndroidChart, these labels ignore the animation phase and the visible
            // range, and halve no offset when circles are off.
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                mValuePaint.setColor(set.getValueTextColor(j));
                c.drawText(set.getValueFormatter().getPointLabel(e), trans.toPixelX(e.getX()),
                        trans.toPixelY(e.getY()) - offset * 1.75f, mValuePaint);
            }
        }
    }

    /** The point circles, with a hole of the hole colour. */
    @Override
    public void drawExtras(Canvas c) {
        LineData data = mChart.getData();
        Transformer trans = mChart.getTransformer();
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isVisible() || !set.isDrawCirclesEnabled()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float x = trans.toPixelX(e.getX());
                float y = trans.toPixelY(e.getY() * mAnimator.getPhaseY());
                mRenderPaint.setColor(set.getCircleColor(j));
                c.drawCircle(x, y, set.getCircleRadius(), mRenderPaint);
                if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
                    mRenderPaint.setColor(set.getCircleHoleColor());
                    c.drawCircle(x, y, set.getCircleHoleRadius(), mRenderPaint);
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getData();
        Transformer trans = mChart.getTransformer();
        for (Highlight high : indices) {
            ILineDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            float x = trans.toPixelX(high.getX());
            float y = trans.toPixelY(high.getY() * mAnimator.getPhaseY());
            high.setDraw(x, y);
            drawHighlightLines(c, x, y, set);
        }
    }
}
