/*
 * A RelativeLayout that clips its own drawing and its children to a white rounded rectangle
 * matching its size. Construction sets the radius from a default of 4, or from a string tag made
 * only of digits, and setCorner can change it afterwards. onLayout resets the bounds that draw
 * uses whenever the size changes.
 */
package com.qihoo.wargame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.route.AppUtils;

public class CornerRelativeLayout extends RelativeLayout {

    public final RectF cornerBounds = new RectF();;
    public int cornerRadius = 4;
    public final Paint maskPaint = new Paint();;
    public final Paint backgroundPaint = new Paint();;

    public CornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCorner();
    }

    public CornerRelativeLayout(Context context) {
        super(context);
        initCorner();
    }

    public final void initCorner() {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);
        // A numeric tag overrides the default corner radius (in dp).
        if (getTag() != null && getTag() instanceof String) {
            String tag = (String) getTag();
            if (TextUtils.isDigitsOnly(tag.trim())) {
                cornerRadius = Integer.parseInt(tag.trim());
            }
        }
        // The dp conversion happens only here; a value passed to setCorner is used without it.
        cornerRadius = AppUtils.dpToPx(cornerRadius);
    }

    @Override
    public void draw(Canvas canvas) {
        // The inner layer's SRC_IN paint keeps the children's pixels only inside the rounded
        // rectangle drawn into the outer layer.
        canvas.saveLayer(cornerBounds, backgroundPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(cornerBounds, cornerRadius, cornerRadius, backgroundPaint);
        canvas.saveLayer(cornerBounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        cornerBounds.set(0, 0, getWidth(), getHeight());
    }

    public void setCorner(int radius) {
        this.cornerRadius = radius;
        invalidate();
    }
}
