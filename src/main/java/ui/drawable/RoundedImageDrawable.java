/*
 * Draws a fixed-colour rounded rectangle over its whole bounds, with the resource image centred on
 * it at its intrinsic size.
 */
package ui.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.ui.BaseApplication;

public class RoundedImageDrawable extends Drawable {

    public Drawable image;
    public Paint paint = new Paint();
    public RectF rect;
    public float radius = 0f;

    /**
     * -1009 means square corners, a positive value is the radius itself, and any other negative
     * value becomes 1000; 0 keeps the default of 0.
     */
    public RoundedImageDrawable(int resId, float corner) {
        if (corner == -1009f) {
            radius = 0f;
        } else if (corner > 0) {
            radius = corner;
        } else if (corner < 0) {
            radius = 1000f;
        }

        this.image = BaseApplication.getInstance().getResources().getDrawable(resId);
        this.paint.setColor(Color.parseColor("#fff8f8f8"));
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Without an image nothing is drawn, not even the background.
        if (image == null) {
            return;
        }

        // With bounds 100 wide and an image 60 wide, left = 20. An image wider than the bounds
        // gets a negative offset and spills over both sides evenly.
        int left = (getBounds().width() - image.getIntrinsicWidth()) / 2;
        int top = (getBounds().height() - image.getIntrinsicHeight()) / 2;

        image.setBounds(left, top, left + image.getIntrinsicWidth(), top + image.getIntrinsicHeight());

        // Built on the first draw, reused on every later draw and resized to the current bounds.
        if (rect == null) {
            rect = new RectF();
        }
        rect.set(0f, 0f, (float) getBounds().width(), (float) getBounds().height());

        canvas.drawRoundRect(rect, radius, radius, paint);
        image.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

}
