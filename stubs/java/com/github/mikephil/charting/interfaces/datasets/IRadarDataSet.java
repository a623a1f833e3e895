/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves:
 * only the members the app calls, written from its callers. See README.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

/** What the radar chart reads from a series. */
public interface IRadarDataSet {
    int getEntryCount();

    RadarEntry getEntryForIndex(int index);

    float getYMin();

    float getYMax();

    int getColor();

    int getColor(int index);

    boolean isVisible();

    android.graphics.drawable.Drawable getFillDrawable();

    boolean isDrawValuesEnabled();

    com.github.mikephil.charting.formatter.ValueFormatter getValueFormatter();

    int getValueTextColor(int index);

    float getValueTextSize();

    boolean isDrawIconsEnabled();

    com.github.mikephil.charting.utils.MPPointF getIconsOffset();

    boolean isHighlightEnabled();

    boolean isDrawHighlightIndicatorsEnabled();

    int getHighlightCircleFillColor();

    int getHighlightCircleStrokeAlpha();

    int getFillColor();

    int getFillAlpha();

    boolean isDrawFilledEnabled();

    float getLineWidth();

    int getHighLightColor();

    boolean isDrawHighlightCircleEnabled();

    int getHighlightCircleStrokeColor();

    float getHighlightCircleStrokeWidth();

    float getHighlightCircleInnerRadius();

    float getHighlightCircleOuterRadius();
}
