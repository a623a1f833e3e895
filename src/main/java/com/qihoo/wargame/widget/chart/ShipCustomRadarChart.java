/*
 * Radar chart from the MPAndroidChart library whose init swaps in a custom x-axis renderer and a
 * RadarChartRenderer from app.chart.render. The x-axis renderer sizes labels from the first line
 * of the longest label. It draws any label containing a newline as two lines around its anchor
 * point, picking offsets by where the point sits relative to the chart center: above or below it,
 * and left of, right of or level with it horizontally.
 */
package com.qihoo.wargame.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import app.chart.render.RadarChartRenderer;
import app.route.Logger;

public class ShipCustomRadarChart extends RadarChart {
    public ShipCustomRadarChart(Context context) {
        super(context);
    }


    public ShipCustomRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShipCustomRadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The library's chart constructors call init, so the renderers are replaced during
     * construction, before any data is set.
     */
    @Override
    protected void init() {
        super.init();
        initRenderers();
    }

    /**
     * This runs after super.init(), so these assignments replace the renderers super.init() set.
     */
    public final void initRenderers() {
        this.mXAxisRenderer=new TwoLineLabelRenderer(mViewPortHandler,this.mXAxis,this);
        this.mRenderer=new RadarChartRenderer(this,this.mAnimator,this.mViewPortHandler);
    }
    /**
     * A label containing "\n" is drawn as two separately coloured lines; any other label is passed
     * to super.drawLabel unchanged.
     */
    public static class TwoLineLabelRenderer extends XAxisRendererRadarChart{

        public TwoLineLabelRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
            super(viewPortHandler, xAxis, chart);
        }

        @Override
        public void drawLabels(Canvas canvas, float angle, MPPointF pOffset) {
            // Adds nothing to the base behavior.
            super.drawLabels(canvas, angle, pOffset);
        }
        @Override
        public void computeSize() {
            // Only the first line of a multi-line label is measured
            String longest=this.mXAxis.getLongestLabel();
            // For a label such as "Speed\n42" only "Speed" is measured, so a longer second line
            // can be wider than the computed label width.
            String[] multiLines=longest.split("\n");
            if (multiLines.length>1){
                longest=multiLines[0];
            }
            this.mAxisLabelPaint.setTypeface(this.mXAxis.getTypeface());
            this.mAxisLabelPaint.setTextSize(this.mXAxis.getTextSize());
            // The extra "Q" pads the width by one character, and the height comes from "Q" alone
            // rather than from the label text.
            String label=longest+"Q";
            FSize bounds=Utils.calcTextSize(this.mAxisLabelPaint,label);
            float width=bounds.width;
            float height=Utils.calcTextHeight(this.mAxisLabelPaint,"Q");
            // Bounding box of the label after the axis label rotation; with a rotation of 0 it
            // equals width by height.
            FSize rotatedBounds=Utils.getSizeOfRotatedRectangleByDegrees(width,height,mXAxis.getLabelRotationAngle());
            this.mXAxis.mLabelWidth= Math.round(width);
            this.mXAxis.mLabelHeight= Math.round(height);
            this.mXAxis.mLabelRotatedWidth= Math.round(rotatedBounds.width);
            this.mXAxis.mLabelRotatedHeight= Math.round(rotatedBounds.height);
            // Both FSize objects come from the library's pool and are handed back here, so neither
            // may be used after these calls.
            FSize.recycleInstance(rotatedBounds);
            FSize.recycleInstance(bounds);
        }

        @Override
        public void drawLabel(Canvas canvas, String text, float x, float y, MPPointF anchor, float angle) {
            // Two-line labels: first line grey, second line dark, shifted depending on the side of the chart center
            MPPointF offset=mChart.getCenterOffsets();
            float xOffset=offset.getX();
            float yOffset=offset.getY();
            Logger.logDebug("drawLabel","drawLabel: "+text+"----------X的值是："+x+"---------Y的值是："+y);
            Logger.logDebug("drawLabel","drawLabel: "+offset.x+"-------------"+offset.getY());
            // Only the first two parts are drawn, and any third line is dropped. A label ending in
            // a single "\n" splits into one part and goes to super.drawLabel.
            String[] multiLines=text.split("\n");
            if (multiLines.length>1){
                // Screen y grows downward, so y below the center y means the label is in the upper
                // half; there the first line goes above the anchor and the second line just below
                // it.
                if (y<yOffset){
                    // For a text size of 30 and y = 100, start is 80; the side branches then put
                    // the first line at 80 and the second at 130.
                    float start=y-this.mAxisLabelPaint.getTextSize()+10;
                    // Exact float equality: only a label whose x equals the center x to the last
                    // bit takes the centred branch.
                    if (x==xOffset){
                        // The paint is shared, so the colour set last stays on it and is the one
                        // super.drawLabel uses for the next single-line label.
                        this.mAxisLabelPaint.setColor(Color.parseColor("#FF111111"));
                        Utils.drawXAxisValue(canvas,multiLines[1],x,y+10,this.mAxisLabelPaint,anchor,angle);
                        this.mAxisLabelPaint.setColor(Color.parseColor("#FF555555"));
                        Utils.drawXAxisValue(canvas,multiLines[0],x,y-this.mAxisLabelPaint.getTextSize()-14+10,this.mAxisLabelPaint,anchor,angle);
                    }else if (x<xOffset){
                        this.mAxisLabelPaint.setColor(Color.parseColor("#FF111111"));
                        // Left-side labels move 15 further left and right-side labels 15 further
                        // right, away from the chart.
                        Utils.drawXAxisValue(canvas,multiLines[1],x-15,y+30,this.mAxisLabelPaint,anchor,angle);
                        this.mAxisLabelPaint.setColor(Color.parseColor("#FF555555"));
                        Utils.drawXAxisValue(canvas,multiLines[0],x-15,start,this.mAxisLabelPaint,anchor,angle);
                    }else{
                        this.mAxisLabelPaint.setColor(Color.parseColor("#FF111111"));
                        Utils.drawXAxisValue(canvas,multiLines[1],x+15,y+30,this.mAxisLabelPaint,anchor,angle);
                        this.mAxisLabelPaint.setColor(Color.parseColor("#FF555555"));
                        Utils.drawXAxisValue(canvas,multiLines[0],x+15,start,this.mAxisLabelPaint,anchor,angle);
                    }

                }else{
                    // For a text size of 30 and y = 300, end is 344, so the second line sits one
                    // text height plus 14 below the first.
                    float end=14+(this.mAxisLabelPaint.getTextSize()+y);
                    if (x==xOffset){
                        this.mAxisLabelPaint.setColor(Color.parseColor("#FF555555"));
                        Utils.drawXAxisValue(canvas,multiLines[0],x,y,this.mAxisLabelPaint,anchor,angle);
                        this.mAxisLabelPaint.setColor(Color.parseColor("#FF111111"));
                        Utils.drawXAxisValue(canvas,multiLines[1],x,end,this.mAxisLabelPaint,anchor,angle);
                    }else if (x<xOffset){
                        this.mAxisLabelPaint.setColor(Color.parseColor("#FF555555"));
                        // Side labels in the lower half shift both lines up by 20 and outward, 25
                        // to the left or 20 to the right.
                        Utils.drawXAxisValue(canvas,multiLines[0],x-25,y-20,this.mAxisLabelPaint,anchor,angle);
                        this.mAxisLabelPaint.setColor(Color.parseColor("#FF111111"));
                        Utils.drawXAxisValue(canvas,multiLines[1],x-25,end-20,this.mAxisLabelPaint,anchor,angle);
                    }else{
                        this.mAxisLabelPaint.setColor(Color.parseColor("#FF555555"));
                        Utils.drawXAxisValue(canvas,multiLines[0],x+20,y-20,this.mAxisLabelPaint,anchor,angle);
                        this.mAxisLabelPaint.setColor(Color.parseColor("#FF111111"));
                        Utils.drawXAxisValue(canvas,multiLines[1],x+20,end-20,this.mAxisLabelPaint,anchor,angle);
                    }
                }
            }else{
                // Labels without a newline keep the base placement and draw in whatever colour the
                // paint currently holds.
                super.drawLabel(canvas, text, x, y, anchor, angle);
            }
        }
    }
}
