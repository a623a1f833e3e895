package com.qihoo.wargame.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;

import g7.s_2;

import i7.b_2;
import i7.e_2;
import i7.i_2;
import i7.j_2;

import app.route.Logger;

import y6.h_2;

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

    @Override
    public void o() {
        super.o();
        initRenderers();
    }

    /**
     * This runs after super.o(), so these assignments replace whatever super.o() left in T and r.
     */
    public final void initRenderers() {
        this.T=new TwoLineLabelRenderer(t,this.i,this);
        this.r=new gk.a_2(this,this.u,this.t);
    }
    /**
     * A label containing "\n" is drawn as two separately coloured lines; any other label is passed
     * to super.f unchanged.
     */
    public static class TwoLineLabelRenderer extends s_2{

        public TwoLineLabelRenderer(j_2 viewPortHandler, h_2 xAxis, RadarChart chart) {
            super(viewPortHandler, xAxis, chart);
        }

        @Override
        public void g(Canvas canvas, float angle, e_2 pOffset) {
            super.g(canvas, angle, pOffset);
        }
        @Override
        public void d() {
            // Only the first line of a multi-line label is measured
            String longest=this.h.w();
            String[] multiLines=longest.split("\n");
            if (multiLines.length>1){
                longest=multiLines[0];
            }
            this.e.setTypeface(this.h.c());
            this.e.setTextSize(this.h.b());
            // The extra "Q" widens the measured width by one glyph. The height is measured from
            // "Q" alone, so it is one text line however many lines the label has.
            String label=longest+"Q";
            b_2 bounds=i_2.b(this.e,label);
            float width=bounds.c;
            float height=i_2.a(this.e,"Q");
            b_2 rotatedBounds=i_2.t(width,height,h.S());
            this.h.J= Math.round(width);
            this.h.K= Math.round(height);
            this.h.L= Math.round(rotatedBounds.c);
            this.h.M= Math.round(rotatedBounds.d);
            b_2.c(rotatedBounds);
            b_2.c(bounds);
        }

        @Override
        public void f(Canvas canvas, String text, float x, float y, e_2 anchor, float angle) {
            // Two-line labels: first line grey, second line dark, shifted depending on the side of the chart center
            e_2 offset=a_5.n();
            float xOffset=offset.e();
            float yOffset=offset.f();
            Logger.logDebug("drawLabel","drawLabel: "+text+"----------X的值是："+x+"---------Y的值是："+y);
            Logger.logDebug("drawLabel","drawLabel: "+offset.c+"-------------"+offset.f());
            // Only the first two parts are drawn, and any third line is dropped. A label ending in
            // a single "\n" splits into one part and goes to super.f.
            String[] multiLines=text.split("\n");
            if (multiLines.length>1){
                // The label's y is compared with the offset's y. Above it, the first line goes
                // above y; otherwise the second line goes one text size plus 14 below. For
                // example, with text size 30 and y = 100, start is 80 and end is 144.
                if (y<yOffset){
                    float start=y-this.e.getTextSize()+10;
                    // This is an exact float match; a label on the offset's x gets no horizontal
                    // shift, and labels left or right of it move 15 px outward.
                    if (x==xOffset){
                        // The paint colour is set before each draw and never restored, so it keeps
                        // the last colour used.
                        this.e.setColor(Color.parseColor("#FF111111"));
                        i_2.g(canvas,multiLines[1],x,y+10,this.e,anchor,angle);
                        this.e.setColor(Color.parseColor("#FF555555"));
                        // With text size 30 and y = 100, the first line is drawn at 100 - 30 - 14
                        // + 10 = 66.
                        i_2.g(canvas,multiLines[0],x,y-this.e.getTextSize()-14+10,this.e,anchor,angle);
                    }else if (x<xOffset){
                        this.e.setColor(Color.parseColor("#FF111111"));
                        i_2.g(canvas,multiLines[1],x-15,y+30,this.e,anchor,angle);
                        this.e.setColor(Color.parseColor("#FF555555"));
                        i_2.g(canvas,multiLines[0],x-15,start,this.e,anchor,angle);
                    }else{
                        this.e.setColor(Color.parseColor("#FF111111"));
                        i_2.g(canvas,multiLines[1],x+15,y+30,this.e,anchor,angle);
                        this.e.setColor(Color.parseColor("#FF555555"));
                        i_2.g(canvas,multiLines[0],x+15,start,this.e,anchor,angle);
                    }

                }else{
                    float end=14+(this.e.getTextSize()+y);
                    if (x==xOffset){
                        this.e.setColor(Color.parseColor("#FF555555"));
                        i_2.g(canvas,multiLines[0],x,y,this.e,anchor,angle);
                        this.e.setColor(Color.parseColor("#FF111111"));
                        i_2.g(canvas,multiLines[1],x,end,this.e,anchor,angle);
                    }else if (x<xOffset){
                        this.e.setColor(Color.parseColor("#FF555555"));
                        // On this side both lines are also lifted 20 px, so with text size 30 and
                        // y = 100 they land at 80 and 124.
                        i_2.g(canvas,multiLines[0],x-25,y-20,this.e,anchor,angle);
                        this.e.setColor(Color.parseColor("#FF111111"));
                        i_2.g(canvas,multiLines[1],x-25,end-20,this.e,anchor,angle);
                    }else{
                        this.e.setColor(Color.parseColor("#FF555555"));
                        i_2.g(canvas,multiLines[0],x+20,y-20,this.e,anchor,angle);
                        this.e.setColor(Color.parseColor("#FF111111"));
                        i_2.g(canvas,multiLines[1],x+20,end-20,this.e,anchor,angle);
                    }
                }
            }else{
                super.f(canvas, text, x, y, anchor, angle);
            }
        }
    }
}
