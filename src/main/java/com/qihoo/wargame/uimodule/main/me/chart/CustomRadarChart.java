/*
 * Extends the MPAndroidChart radar chart so that x-axis labels can hold two lines separated by
 * "\n". After the base setup, init replaces the x-axis renderer with RadarRenderer. That renderer
 * sizes labels by their first line only. It draws the second line one text size plus 3 pixels
 * below the first.
 */
package com.qihoo.wargame.uimodule.main.me.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;

import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;

import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.components.XAxis;

public class CustomRadarChart extends RadarChart {
    public CustomRadarChart(Context context) {
        super(context);
    }

    public CustomRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // The base setup runs first and installs its default x-axis renderer; replacing it
        // afterwards keeps the custom renderer from being overwritten.
        super.init();

        // Initialize custom renderer
        initRenderer();
    }

    public final void initRenderer() {
        // Replace the default renderer with a custom one
        mXAxisRenderer = new RadarRenderer(mViewPortHandler, mXAxis, this);
    }

    public static class RadarRenderer extends XAxisRendererRadarChart {
        public RadarRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
            super(viewPortHandler, xAxis, chart);
        }

        @Override
        public void computeSize() {
            // Example: for the longest label "Ship\n57%", only "Ship" is measured; a label with no
            // "\n" is measured whole.
            String label = mXAxis.getLongestLabel();
            String[] lines = label.split("\n");
            // 多行标签只按第一行计算尺寸
            String longest = lines.length > 1 ? lines[0] : label;

            mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
            mAxisLabelPaint.setTextSize(mXAxis.getTextSize());

            // The extra "Q" pads the width by one character, and the height comes from "Q" alone,
            // so a two-line label reserves the height of only one line.
            String labelText = longest + "Q";
            FSize labelSize = Utils.calcTextSize(mAxisLabelPaint, labelText);
            float labelWidth = labelSize.width;
            float labelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");

            // Gives the bounding box after the label rotation angle is applied; at angle 0 it
            // equals the unrotated size.
            FSize labelRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(labelWidth, labelHeight, mXAxis.getLabelRotationAngle());

            mXAxis.mLabelWidth = Math.round(labelWidth);
            mXAxis.mLabelHeight = Math.round(labelHeight);
            mXAxis.mLabelRotatedWidth = Math.round(labelRotatedSize.width);
            mXAxis.mLabelRotatedHeight = Math.round(labelRotatedSize.height);

            // These FSize objects come from a pool, so they are returned only after their values
            // have been copied into the axis.
            FSize.recycleInstance(labelRotatedSize);
            FSize.recycleInstance(labelSize);
        }

        @Override
        public void drawLabel(Canvas c, String label, float x, float y, MPPointF anchor, float angleDegrees) {
            String[] lines = label.split("\n");

            // Only the first two lines are drawn; any further lines are ignored.
            if (lines.length > 1) {
                Utils.drawXAxisValue(c, lines[0], x, y, mAxisLabelPaint, anchor, angleDegrees);
                // 偏移坐标值
                Utils.drawXAxisValue(c, lines[1], x, y + mAxisLabelPaint.getTextSize() + 3, mAxisLabelPaint, anchor, angleDegrees);
            } else {
                // Single-line labels use the library's own drawing.
                super.drawLabel(c, label, x, y, anchor, angleDegrees);
            }
        }


        @Override
        public void drawLabels(Canvas c, float pos, MPPointF anchor) {
            super.drawLabels(c, pos, anchor);
        }
    }
}
