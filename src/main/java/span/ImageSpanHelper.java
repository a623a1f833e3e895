/*
 * Reserves horizontal room for a square image plus a margin on each side, and draws it vertically
 * centred between the line's top and bottom. The size starts as the drawable's intrinsic height
 * and can be changed by chained calls before layout.
 */
package span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

/**
 * Draws a drawable in a line of text, centred on the line, at the size and side margin given.
 */
public class ImageSpanHelper extends ReplacementSpan {
    private final Drawable drawable;
    private int size;
    private int margin;

    public ImageSpanHelper(Context context, int drawableRes) {
        drawable = ContextCompat.getDrawable(context, drawableRes);
        // A missing drawable gives size 0, so the span takes only the two margins and draws
        // nothing.
        size = drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    public ImageSpanHelper withSize(int size) {
        this.size = size;
        return this;
    }

    public ImageSpanHelper withMargin(int margin) {
        this.margin = margin;
        return this;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example size 40 and margin 4 reserve 48 pixels of width.
        return size + 2 * margin;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (drawable == null) {
            return;
        }
        int left = (int) x + margin;
        // For example top 0, bottom 60 and size 40 give imageTop 10, leaving 10 above and 10
        // below.
        int imageTop = top + (bottom - top - size) / 2;
        drawable.setBounds(left, imageTop, left + size, imageTop + size);
        drawable.draw(canvas);
    }
}
