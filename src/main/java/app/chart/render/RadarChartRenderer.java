/*
 * Renders a radar chart onto an Android Canvas. drawExtras paints the background web, drawData
 * traces each visible data set as a closed polygon, drawValues puts value labels and icons at the
 * entry points, and drawHighlighted marks selected entries with crosshair lines and an optional
 * circle. Each point comes from Utils.getPosition around the chart centre. Its radius is (value
 * minus the chart's Y minimum) times chart_.getFactor(), and its angle is index times slice angle
 * plus the rotation angle; the animator's Y and X phases scale radius and angle while animating.
 * The two path fields are scratch objects reset before each use, and scratch MPPointF points go
 * back through recycleInstance.
 */
package app.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.renderer.LineRadarRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RadarChartRenderer extends LineRadarRenderer {

    /**
     * Source of the data and of the geometry used here: centre, slice angle, factor, rotation, Y
     * minimum and range, Y-axis label values, plus web colours and widths.
     */
    public RadarChart chart_;

    /**
     * Shared by the three passes of drawWeb, each of which sets colour and alpha itself. Its FILL
     * style matters only for the white background path, since Canvas.drawLine ignores the paint
     * style.
     */
    public Paint webPaint;

    /**
     * Used only by drawHighlightCircle, which sets colour and style before each fill or stroke, so
     * one highlight's settings do not carry into the next.
     */
    public Paint highlightPaint;

    public RadarChartRenderer(final RadarChart chart, final ChartAnimator animator,
                              final ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);

        chart_ = chart;
        // Configures mHighlightPaint as a 2px anti-aliased stroke in a fixed colour.
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStrokeWidth(2f);
        mHighlightPaint.setColor(Color.rgb(255, 187, 115));

        webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        webPaint.setStyle(Paint.Style.FILL);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Nothing to allocate here: the two reusable paths are created with their fields.
     */
    @Override
    public void initBuffers() {
    }

                        /**
                         * Sets are drawn in list order, so a later set paints over earlier ones
                         * where they overlap.
                         */
                        @Override
    public void drawData(final Canvas c) {

        RadarData radarData_ = chart_.getData();

                        // mostEntries is the entry count of the set returned by getMaxEntryCountSet(). drawDataSet
                        // compares each set's count against it.
                        int mostEntries = radarData_.getMaxEntryCountSet().getEntryCount();

        for (IRadarDataSet set : radarData_.getDataSets()) {

                                                if (set.isVisible()) {
                //noinspection ConstantConditions
                drawDataSet(c, set, mostEntries);
            }
        }
    }

                    /**
                     * Builds one closed polygon for a set in linePath, optionally fills it, then
                     * strokes it.
                     */
                    public void drawDataSet(final Canvas c, final IRadarDataSet dataSet, final int mostEntries) {

        float phaseX_ = mAnimator.getPhaseX();
        float phaseY_ = mAnimator.getPhaseY();
        float sliceangle = chart_.getSliceAngle();

                float factor_ = chart_.getFactor();

        MPPointF center = chart_.getCenterOffsets();
        MPPointF pOut = MPPointF.getInstance(0f, 0f);
        Path surface = linePath;
        surface.reset();

        boolean hasMovedToPoint = false;

        for (int j = 0; j < dataSet.getEntryCount(); j++) {

            // The colour is reset for each entry, but the outline is stroked once after the loop,
            // so only the last entry's colour is in force then.
            mRenderPaint.setColor(dataSet.getColor(j));

            RadarEntry e = dataSet.getEntryForIndex(j);

            // Worked example: with Y minimum 0, factor 2 and both phases 1, a value of 50 lies at
            // radius 100 px. With a slice angle of 72 and rotation 270, entry 2 sits at 144 + 270
            // = 414 degrees, the same direction as 54.
            Utils.getPosition(center,
                    (e.getY()
                    - chart_.getYChartMin()) * factor_ * phaseY_,
                    j * sliceangle * phaseX_ + chart_.getRotationAngle(), pOut);

                        // An entry whose position came out NaN is left out, so the path joins its
                        // neighbours directly.
                        if (Float.isNaN(pOut.x))
                continue;

            // The first usable point starts the contour; if every point is NaN the path stays
            // empty.
            if (!hasMovedToPoint) {
                surface.moveTo(pOut.x, pOut.y);
                hasMovedToPoint = true;
            } else
                surface.lineTo(pOut.x, pOut.y);
        }

                // A set with fewer entries than mostEntries is routed back through the centre
                // before closing.
                if (dataSet.getEntryCount() < mostEntries) {
                        surface.lineTo(center.x, center.y);
        }

        // Joins the last point back to the first, or the centre back to the first for a short set.
        surface.close();

        // The fill is drawn before the outline so the stroke lies on top.
        if (dataSet.isDrawFilledEnabled()) {

            final Drawable drawable = dataSet.getFillDrawable();
            if (drawable != null) {

                // A fill drawable takes precedence over the set's fill colour and alpha.
                drawFilledPath(c, surface, drawable);

            } else {

                drawFilledPath(c, surface, dataSet.getFillColor(),
                        dataSet.getFillAlpha());
            }
        }

        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setStyle(Paint.Style.STROKE);

                // The outline is stroked unless the fill branch ran with a fill alpha of 255.
                if (!dataSet.isDrawFilledEnabled() || dataSet.getFillAlpha() < 255) {
            c.drawPath(surface, mRenderPaint);
        }

        // center and pOut go back through MPPointF.recycleInstance. An early return added above would skip this.
        MPPointF.recycleInstance(center);
        MPPointF.recycleInstance(pOut);
    }

    @Override
    public void drawValues(Canvas c) {

        float phaseX_ = mAnimator.getPhaseX();
        float phaseY_ = mAnimator.getPhaseY();
        float sliceangle = chart_.getSliceAngle();

                float factor_ = chart_.getFactor();

        MPPointF center = chart_.getCenterOffsets();
        MPPointF pOut = MPPointF.getInstance(0f, 0f);
        MPPointF pIcon = MPPointF.getInstance(0f, 0f);

        // Labels are lifted 5 dp above their point, converted to pixels once for all sets.
        float yoffset = Utils.convertDpToPixel(5f);

        for (int i = 0; i < chart_.getData().getDataSetCount(); i++) {

            IRadarDataSet dataSet = chart_.getData().getDataSetByIndex(i);

            // Sets rejected by shouldDrawValues get no values and no icons.
            if (!shouldDrawValues(dataSet))
                continue;

            // Prepares mValuePaint with this set's text style before any of its labels are drawn.
            applyValueTextStyle(dataSet);

            ValueFormatter formatter = dataSet.getValueFormatter();

            // A pooled copy of the set's icon offset, converted from dp to pixels. One is taken
            // per set and recycled when that set's loop ends.
            MPPointF iconsOffset = MPPointF.getInstance(dataSet.getIconsOffset());
            iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
            iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);

            for (int j = 0; j < dataSet.getEntryCount(); j++) {

                RadarEntry e = dataSet.getEntryForIndex(j);

                // Same radius and angle formula as drawDataSet, so each label follows its vertex
                // during animation.
                Utils.getPosition(center,
                        (e.getY() - chart_.getYChartMin()) * factor_ * phaseY_,
                        j * sliceangle * phaseX_ + chart_.getRotationAngle(), pOut);

                // Value text can be switched off per set while icons still show; the text colour
                // is picked per entry index.
                if (dataSet.isDrawValuesEnabled()) {
                    String val = formatter.getRadarLabel(e);
                    drawValue(c, val, pOut.x, pOut.y - yoffset, dataSet.getValueTextColor(j));
                }

                if (e.getIcon() != null && dataSet.isDrawIconsEnabled()) {

                    final Drawable drawable = e.getIcon();

                    Utils.getPosition(center, (e.getY()
                            * factor_ * phaseY_) + iconsOffset.y,
                            (j * sliceangle * phaseX_) + chart_.getRotationAngle(), pIcon);
                    pIcon.y += iconsOffset.x;

                    // Coordinates are truncated to whole pixels, and the icon is drawn at its
                    // intrinsic size.
                    Utils.drawImage(c, drawable, (int) pIcon.x, (int) pIcon.y,
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                }
            }

            MPPointF.recycleInstance(iconsOffset);
        }

        MPPointF.recycleInstance(center);
        MPPointF.recycleInstance(pOut);
        MPPointF.recycleInstance(pIcon);
    }

    /**
     * The web is the only extra, and drawWeb draws it.
     */
    @Override
    public void drawExtras(Canvas c) {

        drawWeb(c);
    }

    /**
     * Paints the background in three passes: a white polygon at the outermost Y-axis label, spokes
     * from the centre, then one ring per label. At least one Y-axis label is needed, since the
     * outermost value is read at index labelCount - 1.
     */
    public void drawWeb(Canvas c) {

        float sliceangle = chart_.getSliceAngle();

                float factor = chart_.getFactor();
        float rotationangle = chart_.getRotationAngle();

        MPPointF center = chart_
                .getCenterOffsets();

        int labelCount = chart_.getYAxis().mEntryCount;

        MPPointF p1out = MPPointF.getInstance(0f, 0f);
        MPPointF p2out = MPPointF.getInstance(0f, 0f);

        // fill the outermost web ring white

                Path lines = new Path();

        float[] entries= chart_.getYAxis().mEntries;
        Utils.getPosition(center, (entries[labelCount - 1] - chart_.getYChartMin()) * factor,
                rotationangle, p1out);

                // The white polygon starts on the outermost ring at the rotation angle, the
                // direction of entry index 0.
                lines.moveTo(p1out.x, p1out.y);

        // Only the last label index adds vertices, one per index up to
        // chart_.getData().getEntryCount(), so the white area is bounded by the outermost label
        // ring.
        for (int j = 0; j < labelCount; j++) {

            for (int i = 0; i < chart_.getData().getEntryCount(); i++) {

                float r = (chart_.getYAxis().mEntries[j] - chart_
                        .getYChartMin()) * factor;

                Utils.getPosition(center, r, i * sliceangle + rotationangle, p1out);

                if (j == labelCount - 1) {
                    lines.lineTo(p1out.x, p1out.y);
                }
            }
        }
        lines.close();

                webPaint.setColor(Color.WHITE);

        c.drawPath(lines, webPaint);

        // draw the web lines that come from the center

        webPaint.setStrokeWidth(chart_.getWebLineWidth());

        webPaint.setColor(chart_.getWebColor());
        // Alpha is set after the colour because Paint.setColor replaces the alpha as well;
        // swapping the two would lose the 200.
        webPaint.setAlpha(200);

        // This is the step between drawn spokes. A skip count of 1 gives a step of 2, so spokes 0,
        // 2, 4 and so on are drawn.
        int mSkipWebLineCount = chart_.getSkipWebLineCount() + 1;
        MPPointF spokeOut = MPPointF.getInstance(0f, 0f);
        for (int j = 0; j < chart_.getData().getMaxEntryCountSet().getEntryCount(); j += mSkipWebLineCount) {

            // Each spoke reaches the radius of the full Y range, not the outermost label ring.
            Utils.getPosition(center, chart_.getYRange() * factor,
                    j * sliceangle + rotationangle, spokeOut);
            c.drawLine(center.x, center.y, spokeOut.x,
                    spokeOut.y, webPaint);
        }

        MPPointF.recycleInstance(spokeOut);

        // draw the inner-web
        webPaint.setStrokeWidth(chart_.getWebLineWidthInner());
        webPaint.setColor(chart_.getWebColorInner());
        webPaint.setAlpha(chart_.getWebAlpha());

        webPaint.setColor(chart_.getWebColorInner());
        webPaint.setAlpha(chart_.getWebAlpha());

        // For each label ring, a chord joins index i to index i + 1 at that label's radius, giving
        // getEntryCount() chords per ring.
        for (int j = 0; j < labelCount; j++) {

            for (int i = 0; i < chart_.getData().getEntryCount(); i++) {

                float r = (chart_.getYAxis().mEntries[j] - chart_
                        .getYChartMin()) * factor;

                Utils.getPosition(center, r, i * sliceangle + rotationangle, p1out);
                Utils.getPosition(center, r, (i + 1) * sliceangle + rotationangle, p2out);

                c.drawLine(p1out.x, p1out.y, p2out.x, p2out.y, webPaint);
            }
        }

        MPPointF.recycleInstance(p1out);
        MPPointF.recycleInstance(p2out);
    }

    /**
     * Changes mValuePaint's colour, and the new colour stays on it for later text.
     */
    public void drawValue(Canvas c, String valueText, float x, float y, int color) {

        mValuePaint.setColor(color);
        c.drawText(valueText, x, y, mValuePaint);

    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        float sliceangle = chart_.getSliceAngle();

                float factor = chart_.getFactor();

        MPPointF center = chart_.getCenterOffsets();
        MPPointF pOut = MPPointF.getInstance(0f, 0f);
        RadarData radarData_ = chart_.getData();

        for (Highlight high : indices) {

            // Sets that are null or not highlight-enabled get no highlight.
            IRadarDataSet set = radarData_.getDataSetByIndex(high.getDataSetIndex());

            if (set == null || !set.isHighlightEnabled())
                continue;

            // The entry index is high.getX() truncated to int, but the angle uses the unrounded
            // high.getX().
            RadarEntry e = set.getEntryForIndex((int) high.getX());

            if (isInBoundsX(e, set)) {

                Utils.getPosition(center,
                        (e.getY() - chart_.getYChartMin())
                                * factor * mAnimator.getPhaseY(),
                        high.getX() * sliceangle * mAnimator.getPhaseX() +
                                chart_.getRotationAngle(), pOut);

                // Stores the screen point on the Highlight so later drawing can use the same
                // position.
                high.setDraw(pOut.x, pOut.y);

                // Crosshair lines are drawn before the circle, so the circle covers them at the
                // point.
                drawHighlightLines(c, pOut.x, pOut.y, set);

                                if (set.isDrawHighlightCircleEnabled() && !Float.isNaN(pOut.x) && !Float.isNaN(pOut.y)) {
                    int color = set.getHighlightCircleStrokeColor();
                    // 1122867 marks "no color"
                    if (color == 1122867) {
                        color = set.getColor(0);
                    }
                    // Below 255, the stroke alpha is applied to the colour.
                    if (set.getHighlightCircleStrokeAlpha() < 255) {
                        color = ColorTemplate.colorWithAlpha(color, set.getHighlightCircleStrokeAlpha());
                    }
                    drawHighlightCircle(c,
                            pOut,
                            set.getHighlightCircleInnerRadius(),
                            set.getHighlightCircleOuterRadius(),
                            set.getHighlightCircleFillColor(),
                            color,
                            set.getHighlightCircleStrokeWidth());
                }
            }
        }
        MPPointF.recycleInstance(center);
        MPPointF.recycleInstance(pOut);
    }

                            /**
                             * Any colour equal to 1122867 skips its part: the fill, the stroke, or
                             * both. Radii pass through Utils.convertDpToPixel before use.
                             */
                            public void drawHighlightCircle(Canvas c, MPPointF point, float innerRadius, float outerRadius, int fillColor, int strokeColor, float strokeWidth) {
        // Save and restore bracket the circle drawing. Paint changes are not canvas state, so they
        // stay on highlightPaint afterwards.
        c.save();
        outerRadius = Utils.convertDpToPixel(outerRadius);
        innerRadius = Utils.convertDpToPixel(innerRadius);
                if (fillColor != 1122867) {
            Path p = ringPath;
            p.reset();
            p.addCircle(point.x, point.y, outerRadius, Path.Direction.CW);
            // The inner circle runs counter-clockwise against the clockwise outer one, so under
            // Path's default winding fill rule it cuts a hole and the fill becomes a ring. A
            // radius of zero or less keeps a solid disc.
            if (innerRadius > 0.f) {
                p.addCircle(point.x, point.y, innerRadius, Path.Direction.CCW);
            }
            highlightPaint.setColor(fillColor);
            highlightPaint.setStyle(Paint.Style.FILL);
            c.drawPath(p, highlightPaint);
        }
                if (strokeColor != 1122867) {
            highlightPaint.setColor(strokeColor);
            highlightPaint.setStyle(Paint.Style.STROKE);
            highlightPaint.setStrokeWidth(Utils.convertDpToPixel(strokeWidth));
            // Only the outer edge is stroked, at the dp stroke width converted to pixels.
            c.drawCircle(point.x, point.y, outerRadius, highlightPaint);
        }
        c.restore();
    }

            /**
             * Reused for each set's polygon by drawDataSet, which resets it first.
             */
            public Path linePath = new Path();
        /**
         * Reused by drawHighlightCircle, which resets it before adding circles.
         */
        public Path ringPath = new Path();

}
