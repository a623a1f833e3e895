package app.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import b7.d_2;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarEntry;

import g7.k_2;

import i7.e_2;
import i7.i_2;

import z6.q_2;

/**
 * Draws radar data sets, their values, icons, highlight rings and the web behind them. linePath
 * and ringPath are shared between calls and reset before each use.
 */
public class RadarChartRenderer extends k_2 {

    public RadarChart chart_;

    public Paint webPaint;

    public Paint highlightPaint;

    public RadarChartRenderer(final RadarChart chart, final w6.a_2 animator,
                              final i7.j_2 viewPortHandler) {
        super(animator, viewPortHandler);

        chart_ = chart;
        // Configures d as a 2px anti-aliased stroke in a fixed colour.
        d = new Paint(Paint.ANTI_ALIAS_FLAG);
        d.setStyle(Paint.Style.STROKE);
        d.setStrokeWidth(2f);
        d.setColor(Color.rgb(255, 187, 115));

        webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        webPaint.setStyle(Paint.Style.FILL);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Intentionally empty.
     */
    @Override
    public void f() {
    }

                        @Override
    public void b(final Canvas c) {

        q_2 radarData_ = (q_2) chart_.getData();

                        // mostEntries is the entry count of the set returned by l(). drawDataSet
                        // compares each set's count against it.
                        int mostEntries = ((d7.j_2) radarData_.l()).M0();

        for (d7.j_2 set : radarData_.g()) {

                                                if (set.isVisible()) {
                //noinspection ConstantConditions
                drawDataSet(c, set, mostEntries);
            }
        }
    }

                    /**
                     * Builds a closed outline through every entry, then fills it, strokes it, or
                     * both. A point's radius is (value - yChartMin) * factor_ * phaseY_. With
                     * value 8, min 2, factor 10 and phaseY 1, that gives 60. Its angle is j *
                     * sliceangle * phaseX_ + rotation. With j 2, slice 72, phaseX 1 and rotation
                     * 270, that gives 414.
                     */
                    public void drawDataSet(final Canvas c, final d7.j_2 dataSet, final int mostEntries) {

        float phaseX_ = b.a();
        float phaseY_ = b.b();
        float sliceangle = chart_.getSliceAngle();

                float factor_ = chart_.getFactor();

        e_2 center = chart_.getCenterOffsets();
        e_2 pOut = e_2.c(0f, 0f);
        Path surface = linePath;
        // linePath is shared across data sets, so it must be cleared before each outline.
        surface.reset();

        boolean hasMovedToPoint = false;

        for (int j = 0; j < dataSet.M0(); j++) {

            // The colour is set per entry, so the stroke below uses the last entry's colour.
            this.c.setColor(dataSet.u0(j));

            RadarEntry e = dataSet.s(j);

            i_2.r(center,
                    (e.k()
                    - chart_.getYChartMin()) * factor_ * phaseY_,
                    j * sliceangle * phaseX_ + chart_.getRotationAngle(), pOut);

                        // A point with NaN x is left out of the path instead of breaking it.
                        if (Float.isNaN(pOut.c))
                continue;

            // The first valid point starts the path. If no point is valid, the path stays empty.
            if (!hasMovedToPoint) {
                surface.moveTo(pOut.c, pOut.d);
                hasMovedToPoint = true;
            } else
                surface.lineTo(pOut.c, pOut.d);
        }

                // A set with more entries than mostEntries is routed back through the centre
                // before closing.
                if (dataSet.M0() > mostEntries) {
                        surface.lineTo(center.c, center.d);
        }

        surface.close();

        if (dataSet.r0()) {

            final Drawable drawable = dataSet.p();
            if (drawable != null) {

                m(c, surface, drawable);

            } else {

                l(c, surface, dataSet.W(),
                        dataSet.c());
            }
        }

        this.c.setStrokeWidth(dataSet.g());
        this.c.setStyle(Paint.Style.STROKE);

                // The outline is stroked unless the fill branch ran with c() at 255.
                if (!dataSet.r0() || dataSet.c() < 255) {
            c.drawPath(surface, this.c);
        }

        // center and pOut go back through e_2.h. An early return added above would skip this.
        e_2.h(center);
        e_2.h(pOut);
    }

    @Override
    public void e(Canvas c) {

        float phaseX_ = b.a();
        float phaseY_ = b.b();
        float sliceangle = chart_.getSliceAngle();

                float factor_ = chart_.getFactor();

        e_2 center = chart_.getCenterOffsets();
        e_2 pOut = e_2.c(0f, 0f);
        e_2 pIcon = e_2.c(0f, 0f);

        // Value text is drawn yoffset above its point.
        float yoffset = i_2.e(5f);

        for (int i = 0; i < chart_.getData().f(); i++) {

            d7.j_2 dataSet = (d7.j_2) chart_.getData().e(i);

            // Sets rejected by i() get no values and no icons.
            if (!i(dataSet))
                continue;

            a(dataSet);

            a7.e_2 f = dataSet.q();

            e_2 iconsOffset = e_2.d(dataSet.N0());
            iconsOffset.c= i_2.e(iconsOffset.c);
            iconsOffset.d = i_2.e(iconsOffset.d);

            for (int j = 0; j < dataSet.M0(); j++) {

                RadarEntry e = (RadarEntry) dataSet.s(j);

                i_2.r(center,
                        (e.k() - chart_.getYChartMin()) * factor_ * phaseY_,
                        j * sliceangle * phaseX_ + chart_.getRotationAngle(), pOut);

                if (dataSet.L()) {
                    String val = f.i(e);
                    drawValue(c, val, pOut.c, pOut.d - yoffset, dataSet.A(j));
                }

                if (e.j() != null && dataSet.g0()) {

                    final Drawable drawable = e.j();

                    i_2.r(center, (e.k()
                            * factor_ * phaseY_) + iconsOffset.d,
                            (j * sliceangle * phaseX_) + chart_.getRotationAngle(), pIcon);
                    pIcon.d += iconsOffset.c;

                    i_2.f(c, drawable, (int) pIcon.c, (int) pIcon.d,
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                }
            }

            e_2.h(iconsOffset);
        }

        e_2.h(center);
        e_2.h(pOut);
        e_2.h(pIcon);
    }

    @Override
    public void c(Canvas c) {

        drawWeb(c);
    }

    /**
     * Draws three layers in order: a white fill of the outermost ring, spokes from the centre,
     * then the rings between spokes.
     */
    public void drawWeb(Canvas c) {

        float sliceangle = chart_.getSliceAngle();

                float factor = chart_.getFactor();
        float rotationangle = chart_.getRotationAngle();

        e_2 center = chart_
                .getCenterOffsets();

        int labelCount = chart_.getYAxis().n;

        e_2 p1out = e_2.c(0f, 0f);
        e_2 p2out = e_2.c(0f, 0f);

        // fill the outermost web ring white

                Path lines = new Path();

        // labelCount must be at least 1, otherwise entries[labelCount - 1] throws. The ring uses
        // the last entry's radius.
        float[] entries= chart_.getYAxis().l;
        i_2.r(center, (entries[labelCount - 1] - chart_.getYChartMin()) * factor,
                rotationangle, p1out);

                lines.moveTo(p1out.c, p1out.d);

        for (int j = 0; j < labelCount; j++) {

            for (int i = 0; i < chart_.getData().h(); i++) {

                float r = (chart_.getYAxis().l[j] - chart_
                        .getYChartMin()) * factor;

                i_2.r(center, r, i * sliceangle + rotationangle, p1out);

                // Only the outermost level adds points to the filled ring. Other levels add
                // nothing here.
                if (j == labelCount - 1) {
                    lines.lineTo(p1out.c, p1out.d);
                }
            }
        }
        lines.close();

                webPaint.setColor(Color.WHITE);

        c.drawPath(lines, webPaint);

        // draw the web lines that come from the center

        webPaint.setStrokeWidth(chart_.getWebLineWidth());

        webPaint.setColor(chart_.getWebColor());
        // Paint.setColor also replaces alpha, so the alpha must be set after the colour.
        webPaint.setAlpha(200);

        // A skip count of 0 draws every spoke. A skip count of 1 draws every second spoke.
        int mSkipWebLineCount = chart_.getSkipWebLineCount() + 1;
        e_2 spokeOut = e_2.c(0f, 0f);
        for (int j = 0; j < chart_.getData().l().M0(); j += mSkipWebLineCount) {

            i_2.r(center, chart_.getYRange() * factor,
                    j * sliceangle + rotationangle, spokeOut);
            c.drawLine(center.c, center.d, spokeOut.c,
                    spokeOut.d, webPaint);
        }

        e_2.h(spokeOut);

        // draw the inner-web
        webPaint.setStrokeWidth(chart_.getWebLineWidthInner());
        webPaint.setColor(chart_.getWebColorInner());
        webPaint.setAlpha(chart_.getWebAlpha());

        webPaint.setColor(chart_.getWebColorInner());

        for (int j = 0; j < labelCount; j++) {

            for (int i = 0; i < chart_.getData().h(); i++) {

                float r = (chart_.getYAxis().l[j] - chart_
                        .getYChartMin()) * factor;

                i_2.r(center, r, i * sliceangle + rotationangle, p1out);
                // For the last axis, (i + 1) reaches the angle of axis 0 plus a full turn, which
                // closes each ring.
                i_2.r(center, r, (i + 1) * sliceangle + rotationangle, p2out);

                c.drawLine(p1out.c, p1out.d, p2out.c, p2out.d, webPaint);
            }
        }

        e_2.h(p1out);
        e_2.h(p2out);
    }

    /**
     * Changes f's colour, and the new colour stays on f for later text.
     */
    public void drawValue(Canvas c, String valueText, float x, float y, int color) {

        f.setColor(color);
        c.drawText(valueText, x, y, f);

    }

    @Override
    public void d(Canvas c, d_2[] indices) {

        float sliceangle = chart_.getSliceAngle();

                float factor = chart_.getFactor();

        e_2 center = chart_.getCenterOffsets();
        e_2 pOut = e_2.c(0f, 0f);
        q_2 radarData_ = (q_2) chart_.getData();

        for (d_2 high : indices) {

            // Sets that are null or fail P0() get no highlight.
            d7.j_2 set = (d7.j_2) radarData_.e(high.d());

            if (set == null || !set.P0())
                continue;

            // The entry index is high.h() truncated to int, but the angle uses the unrounded
            // high.h().
            RadarEntry e = set.s((int) high.h());

            if (h(e, set)) {

                i_2.r(center,
                        (e.k() - chart_.getYChartMin())
                                * factor * b.b(),
                        high.h() * sliceangle * b.a() +
                                chart_.getRotationAngle(), pOut);

                // Stores the on-screen position back on the highlight.
                high.m(pOut.c, pOut.d);

                j(c, pOut.c, pOut.d, set);

                                if (set.f0() && !Float.isNaN(pOut.c) && !Float.isNaN(pOut.d)) {
                    int color = set.f();
                    // 1122867 marks "no color"
                    if (color == 1122867) {
                        color = set.u0(0);
                    }
                    // Below 255, Z() is applied to the colour through i7.a_2.a.
                    if (set.Z() < 255) {
                        color = i7.a_2.a(color, set.Z());
                    }
                    drawHighlightCircle(c,
                            pOut,
                            set.Y(),
                            set.n(),
                            set.b(),
                            color,
                            set.S());
                }
            }
        }
        e_2.h(center);
        e_2.h(pOut);
    }

                            /**
                             * Any colour equal to 1122867 skips its part: the fill, the stroke, or
                             * both. Radii pass through i_2.e before use.
                             */
                            public void drawHighlightCircle(Canvas c, e_2 point, float innerRadius, float outerRadius, int fillColor, int strokeColor, float strokeWidth) {
        c.save();
        outerRadius = i_2.e(outerRadius);
        innerRadius = i_2.e(innerRadius);
                if (fillColor != 1122867) {
            Path p = ringPath;
            p.reset();
            p.addCircle(point.c, point.d, outerRadius, Path.Direction.CW);
            // The inner circle runs counter-clockwise, so under the default winding fill it cuts a
            // hole and leaves a ring. An inner radius of 0 or less gives a solid disc.
            if (innerRadius > 0.f) {
                p.addCircle(point.c, point.d, innerRadius, Path.Direction.CCW);
            }
            highlightPaint.setColor(fillColor);
            highlightPaint.setStyle(Paint.Style.FILL);
            c.drawPath(p, highlightPaint);
        }
                if (strokeColor != 1122867) {
            highlightPaint.setColor(strokeColor);
            highlightPaint.setStyle(Paint.Style.STROKE);
            highlightPaint.setStrokeWidth(i_2.e(strokeWidth));
            c.drawCircle(point.c, point.d, outerRadius, highlightPaint);
        }
        c.restore();
    }

            public Path linePath = new Path();
        public Path ringPath = new Path();

}
