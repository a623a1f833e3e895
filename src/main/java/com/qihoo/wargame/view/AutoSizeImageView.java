/*
 * An image view that can clip itself to rounded corners with a thin white outline, and can size
 * its layout params to a drawable's aspect ratio. setCorner prepares the paints and the radius,
 * onLayout keeps cornerBounds equal to the view size, and draw and onDraw use both. setWidth or
 * setHeight fixes one side in pixels, and setImageDrawable works out the other side from it.
 */
package com.qihoo.wargame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public class AutoSizeImageView extends AppCompatImageView {

    public final RectF cornerBounds = new RectF();;
    public float cornerRadius = 0f;
    public final Paint maskPaint = new Paint();;
    public final Paint backgroundPaint = new Paint();;
    public Paint borderPaint;
    public int fixedWidth = 0;
    public int fixedHeight = 0;
    public int intrinsicWidth;
    public int intrinsicHeight;

    public AutoSizeImageView(Context context) {
        super(context);
    }

    public AutoSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        // A black rounded rectangle goes into an outer layer and the image into an inner layer
        // whose paint uses SRC_IN, so restoring the inner layer keeps only the pixels inside the
        // rectangle; the two restores match the two saveLayer calls.
        if (cornerRadius > 0) {
            canvas.saveLayer(cornerBounds, backgroundPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(cornerBounds, cornerRadius, cornerRadius, backgroundPaint);
            canvas.saveLayer(cornerBounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        }
        super.draw(canvas);
        if (cornerRadius > 0) {
            canvas.restore();
            canvas.restore();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // borderPaint is created only in setCorner, which is also the only place that makes
        // cornerRadius positive, so it is set whenever this branch runs.
        if (cornerRadius > 0) {
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(Color.WHITE);
            canvas.drawColor(Color.alpha(0));
            borderPaint.setStrokeWidth(1);
            borderPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(cornerBounds, cornerRadius, cornerRadius, borderPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int widht = getWidth();
        int height = getHeight();
        cornerBounds.set(0, 0, widht, height);
    }

    public void setCorner(float radius) {
        // A zero or negative radius is ignored, and any earlier corner stays in place.
        if (radius <= 0) {
            return;
        }
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.BLACK);
        borderPaint = new Paint();
        // The radius is taken in dp; at density 2.75, 5 dp gives (int)(13.75 + 0.5) = 14 px.
        this.cornerRadius = dpToPx(radius);
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null && getLayoutParams() != null) {
            intrinsicWidth = drawable.getIntrinsicWidth();
            intrinsicHeight = drawable.getIntrinsicHeight();
            ViewGroup.LayoutParams params = getLayoutParams();
            // A fixed width wins over a fixed height; with fixedWidth 300 and a 200 x 100 drawable
            // the height becomes 300 * 100 / 200 = 150, with integer division truncating.
            if (fixedWidth > 0) {
                // Sets the fixed width and automatically adjusts the height.
                params.width = fixedWidth;
                params.height = fixedWidth * intrinsicHeight / intrinsicWidth;
            } else {
                if (fixedHeight > 0) {
                    // Sets the fixed height and automatically adjusts the width.
                    params.width = fixedHeight * intrinsicWidth / intrinsicHeight;
                    params.height = fixedHeight;
                }
            }
            setLayoutParams(params);
        }
        super.setImageDrawable(drawable);
    }

    public final int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    /**
     * Takes pixels and only takes effect at the next setImageDrawable call, since nothing is laid
     * out again here.
     */
    public void setHeight(int height) {
        fixedHeight = height;
    }
    public void setWidth(int width) {
        fixedWidth = width;
    }
}
