/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves:
 * only the members the app calls, written from its callers. See README.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/** A series drawn as a line, optionally filled underneath, with highlight lines. */
public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {
    protected int mFillColor = android.graphics.Color.rgb(140, 234, 255);
    protected int mFillAlpha = 85;
    protected boolean mDrawFilled = false;
    protected float mLineWidth = Utils.convertDpToPixel(2.5f);
    protected boolean mDrawHighlightIndicators = true;
    protected android.graphics.drawable.Drawable mFillDrawable;

    public LineRadarDataSet(List<T> entries, String label) {
        super(entries, label);
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    /** width in dp, kept between 0.2 and 10. */
    public void setLineWidth(float width) {
        width = Math.max(0.2f, Math.min(10f, width));
        mLineWidth = Utils.convertDpToPixel(width);
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawHighlightIndicators = enabled;
    }

    public boolean isDrawHighlightIndicatorsEnabled() {
        return mDrawHighlightIndicators;
    }

    public void setFillDrawable(android.graphics.drawable.Drawable drawable) {
        mFillDrawable = drawable;
    }

    /** A drawable that fills the area instead of the fill colour, or null. */
    public android.graphics.drawable.Drawable getFillDrawable() {
        return mFillDrawable;
    }
}
