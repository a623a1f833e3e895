package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's LineRadarRenderer: fills an outline with a colour or a drawable,
 * and draws the cross lines of a highlighted value.
 */
public abstract class LineRadarRenderer extends DataRenderer {

    public LineRadarRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    protected void drawFilledPath(Canvas c, Path filledPath, Drawable drawable) {
        RectF content = mViewPortHandler.getContentRect();
        int save = c.save();
        c.clipPath(filledPath);
        drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
        drawable.draw(c);
        c.restoreToCount(save);
    }

    /** Fills the outline with fillColor at fillAlpha (0-255). */
    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {
        int color = (fillAlpha << 24) | (fillColor & 0xffffff);
        Paint.Style previousStyle = mRenderPaint.getStyle();
        int previousColor = mRenderPaint.getColor();
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(color);
        c.drawPath(filledPath, mRenderPaint);
        mRenderPaint.setColor(previousColor);
        mRenderPaint.setStyle(previousStyle);
    }

    /** Whether the entry is one the animation has reached (all of them, unanimated). */
    protected boolean isInBoundsX(Entry e, IRadarDataSet set) {
        return e != null && e.getX() < set.getEntryCount() * mAnimator.getPhaseX();
    }

    /** A vertical and a horizontal line through (x, y), when the set draws them. */
    protected void drawHighlightLines(Canvas c, float x, float y, IRadarDataSet set) {
        if (!set.isDrawHighlightIndicatorsEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        c.drawLine(x, content.top, x, content.bottom, mHighlightPaint);
        c.drawLine(content.left, y, content.right, y, mHighlightPaint);
    }
}
