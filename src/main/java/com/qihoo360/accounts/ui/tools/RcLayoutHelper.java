/*
 * Clips a layout to a rounded rectangle or a circle and can outline it with a stroke. It is built
 * from the view's attributes, and updatePath, given the view and its size, rebuilds the shared
 * clip path and hit-test region. draw then masks what is already on the canvas to that path, and
 * isTouchOutside tests touches against the region. Radius or circle changes take effect only on
 * the next updatePath.
 */
package com.qihoo360.accounts.ui.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.res.StyleableAttrs;

/**
 * 使采用本类的某个RelativeLayout Or LinearLayout 等控件变成圆角,增加描边和圆
 */
public class RcLayoutHelper {

    /**
     * Holds four (x, y) radius pairs in the clockwise order Path.addRoundRect expects: top-left,
     * top-right, bottom-right, bottom-left.
     */
    public float[] cornerRadii = new float[8];
    public int strokeWidth;
    public int strokeColor;
    public boolean circle;
    public int circleOffset = 10;//圆型的时候在边界之外画圆,防止有缝隙
    /**
     * Holds the path area clipped to the padded bounds; isTouchOutside tests against it.
     */
    public Region region;

    public Path path;
    public Paint paint;

    public RcLayoutHelper(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context
                .obtainStyledAttributes(attrs, StyleableAttrs.rcLayout);
        //先读是否设置是圆
        circle = mTypedArray.getBoolean(StyleableAttrs.rcLayoutCircle, false);

        //读到的是圆角取radius, 圆取最小边的一半
        int radiusDefult = mTypedArray
                .getDimensionPixelSize(StyleableAttrs.rcLayoutRadius, 0);
        //最为圆角的时候将四个角分别设置
        int topLeftDimension = mTypedArray
                .getDimensionPixelSize(StyleableAttrs.rcLayoutTopLeftRadius, radiusDefult);
        int topRightDimension = mTypedArray
                .getDimensionPixelSize(StyleableAttrs.rcLayoutTopRightRadius, radiusDefult);
        int bottomLeftDimension = mTypedArray
                .getDimensionPixelSize(StyleableAttrs.rcLayoutBottomLeftRadius, radiusDefult);
        int bottomRightDimension = mTypedArray
                .getDimensionPixelSize(StyleableAttrs.rcLayoutBottomRightRadius, radiusDefult);
        mTypedArray.recycle();
        // Each corner falls back to the shared radius when its own attribute is missing; for
        // example, radius 8 with only top-left set to 16 gives 16, 8, 8, 8.
        setCornerRadii(topLeftDimension, topRightDimension,
                       bottomLeftDimension, bottomRightDimension);

        path = new Path();
        paint = new Paint();
        paint.setColor(Color.WHITE);

        paint.setAntiAlias(true);
        region = new Region();
    }

    public void draw(Canvas canvas) {
        if (strokeWidth > 0) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            // The stroke is centred on the path edge, and the later DST_IN pass removes the half
            // outside the shape, so doubling leaves strokeWidth pixels visible inside.
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);

            canvas.drawPath(path, paint);
        }

        // DST_IN keeps existing canvas pixels only where the white fill covers them, which erases
        // everything outside the shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawPath(path, paint);
        // 是否需要恢复默认的 MODE ?
        paint.setXfermode(null);
        // Pops a save or saveLayer the caller made before drawing; without a matching save the
        // restore underflows.
        canvas.restore();
    }

    public void updatePath(ViewGroup viewGroup, int w, int h, int oldw,
                           int oldh) {
        // This is the content area inside the view padding, and both the shape and the hit region
        // are limited to it.
        RectF rect = new RectF();
        rect.left = viewGroup.getPaddingLeft();
        rect.top = viewGroup.getPaddingTop();
        rect.right = w - viewGroup.getPaddingRight();
        rect.bottom = h - viewGroup.getPaddingBottom();

        // The path is cleared first so each size change replaces the shape instead of adding
        // another contour.
        path.reset();
        if (circle) {
            //画圆的时候取短边的一半为半径
            float radius = rect.width() >= rect.height() ? rect.height() / 2 : rect
                    .width() / 2;
            // The centre is the view centre, not the padded rect's centre, using integer halves.
            // For w=200, h=100 and no padding the circle is at (100, 50) with radius 50.
            PointF center = new PointF(w / 2, h / 2);
            //画出圆
            path.addCircle(center.x, center.y, radius, Path.Direction.CW);
            //在圆外多画
            path.moveTo(-circleOffset, -circleOffset);
            // These moveTo calls start contours circleOffset beyond the top-left and bottom-right
            // corners but add no segments.
            path.moveTo(w + circleOffset, h + circleOffset);
        } else {
            //画圆角
            path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        }

        // Region.setPath clips the path to the padded rectangle. Until updatePath runs the region
        // is empty, so isTouchOutside reports every touch as outside.
        region.setPath(path,
                       new Region((int) rect.left, (int) rect.top, (int) rect.right,
                                  (int) rect.bottom));

    }

    /**
     * The parameter order differs from storage: bottom-right goes to slots 4-5, before bottom-left
     * in 6-7. The values apply only at the next updatePath.
     */
    public void setCornerRadii(int topLeftRadius, int topRightRadius,
                               int bottomLeftRadius, int bottomRightRadius) {
        cornerRadii[0] = cornerRadii[1] = topLeftRadius;
        cornerRadii[2] = cornerRadii[3] = topRightRadius;
        cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
        cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;
    }

    public boolean isTouchOutside(MotionEvent event) {
        // Coordinates are truncated to int in the view's local space, the same space the path was
        // built in.
        return !region.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * Takes effect on the next updatePath.
     */
    public void setCircle(boolean circle) {
        this.circle = circle;
    }
}
