package com.qihoo.wargame.uimodule.main.me.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;

import g7.XAxisRendererRadarChart;

import i7.FSize;
import i7.MPPointF;
import i7.Utils;
import i7.ViewPortHandler;

import y6.XAxis;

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

    /**
     * Base setup runs first, then the label renderer is swapped so the default one is never used.
     */
    @Override
    public void o() {
        super.o();

        // Initialize custom renderer
        initRenderer();
    }

    public final void initRenderer() {
        // Replace the default renderer with a custom one
        T = new RadarRenderer(t, i, this);
    }

    public static class RadarRenderer extends XAxisRendererRadarChart {
        public RadarRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
            super(viewPortHandler, xAxis, chart);
        }

        /**
         * For a multi-line label only the first line is measured; the second line adds no height.
         */
        @Override
        public void d() {
            String label = h.w();
            String[] lines = label.split("\n");
            // 多行标签只按第一行计算尺寸
            String longest = lines.length > 1 ? lines[0] : label;

            e.setTypeface(h.c());
            e.setTextSize(h.b());

            // The extra "Q" pads the measured width by one glyph, and height is taken from a
            // single "Q".
            String labelText = longest + "Q";
            FSize labelSize = Utils.b(e, labelText);
            float labelWidth = labelSize.c;
            float labelHeight = Utils.a(e, "Q");

            FSize labelRotatedSize = Utils.t(labelWidth, labelHeight, h.S());

            h.J = Math.round(labelWidth);
            h.K = Math.round(labelHeight);
            h.L = Math.round(labelRotatedSize.c);
            h.M = Math.round(labelRotatedSize.d);

            // Both FSize objects go back to the pool only after their values are copied into the
            // axis.
            FSize.c(labelRotatedSize);
            FSize.c(labelSize);
        }

        @Override
        public void f(Canvas c, String label, float x, float y, MPPointF anchor, float angleDegrees) {
            String[] lines = label.split("\n");

            // Only the first two lines are drawn; the second sits one text size plus 3 px lower.
            if (lines.length > 1) {
                Utils.g(c, lines[0], x, y, e, anchor, angleDegrees);
                // 偏移坐标值
                Utils.g(c, lines[1], x, y + e.getTextSize() + 3, e, anchor, angleDegrees);
            } else {
                super.f(c, label, x, y, anchor, angleDegrees);
            }
        }


        @Override
        public void g(Canvas c, float pos, MPPointF anchor) {
            super.g(c, pos, anchor);
        }
    }
}
