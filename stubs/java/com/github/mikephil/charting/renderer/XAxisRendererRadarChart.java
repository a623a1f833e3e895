/*
 * Lays one x-axis label per radar spoke, each placed just past the web's radius at that spoke's
 * angle plus the chart's rotation.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Stand-in for MPAndroidChart's XAxisRendererRadarChart (library not served): a label at the end of each spoke. */
public class XAxisRendererRadarChart extends XAxisRenderer {
    protected RadarChart mChart;

    public XAxisRendererRadarChart(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
        super(viewPortHandler, xAxis, null);
        mChart = chart;
    }

    /** One label value per spoke: min, min + 1, ... max. */
    @Override
    public void computeAxis(float min, float max) {
        // With min 0 and max 4.6, rounding gives 5, so the entries are 0 to 5.
        int count = Math.round(max - min) + 1;
        mXAxis.mEntries = new float[count];
        for (int i = 0; i < count; i++) {
            mXAxis.mEntries[i] = min + i;
        }
        mXAxis.mEntryCount = count;
        mXAxis.mAxisMinimum = min;
        mXAxis.mAxisMaximum = max;
        mXAxis.mAxisRange = max - min;
        computeSize();
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled() || mChart.getData() == null) {
            return;
        }
        applyLabelStyle();
        float sliceAngle = mChart.getSliceAngle();
        float factor = mChart.getFactor();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF out = MPPointF.getInstance(0, 0);
        MPPointF anchor = MPPointF.getInstance(0.5f, 0.25f);
        int count = mChart.getData().getMaxEntryCountSet().getEntryCount();
        for (int i = 0; i < count; i++) {
            String label = mXAxis.getValueFormatter().getAxisLabel(i, mXAxis);
            float angle = (sliceAngle * i + mChart.getRotationAngle()) % 360f;
            Utils.getPosition(center, mChart.getYRange() * factor + mXAxis.mLabelRotatedWidth / 2f, angle, out);
            drawLabel(c, label, out.x, out.y - mXAxis.mLabelRotatedHeight / 2f, anchor, mXAxis.getLabelRotationAngle());
        }
        MPPointF.recycleInstance(center);
        MPPointF.recycleInstance(out);
        MPPointF.recycleInstance(anchor);
    }
}
