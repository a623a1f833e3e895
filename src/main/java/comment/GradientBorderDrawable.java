/*
 * Draws a rounded-rectangle outline whose stroke is filled with a two-color linear gradient. The
 * gradient runs from the top-left to the bottom-right corner of the current bounds. The shader is
 * rebuilt on each draw from getBounds(), so the gradient follows any bounds change. Alpha and
 * color filter are set on the single shared paint and apply to later draws.
 */
package comment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class GradientBorderDrawable extends Drawable {
    public final int strokeWidth; // 描边宽度
    public final float radius; // 圆角半径
    public final Paint paint;
    public final RectF rect;
    public final int[] gradientColors = {Color.parseColor("#D0A8FF"), Color.parseColor("#85A7FF")}; // 渐变颜色
    /**
     * Offsets 0 and 1 pin the two colors to the gradient's endpoints. This array must have the
     * same length as gradientColors.
     */
    public final float[] gradientPositions = {0.0f, 1.0f}; // 渐变位置

    public GradientBorderDrawable(int strokeWidth, float radius) {
        this.strokeWidth = strokeWidth;
        this.radius = radius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        // 设置渐变颜色
        final float x0 = getBounds().left;
        final float y0 = getBounds().top;
        final float x1 = getBounds().right;
        final float y1 = getBounds().bottom;
        // CLAMP repeats the end colors past the endpoints, although the stroke stays inside the
        // bounds anyway.
        final LinearGradient linearGradient = new LinearGradient(x0, y0, x1, y1, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);

        // 设置绘制样式为描边
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // 调整矩形以适合渐变描边
        rect.set(x0 + strokeWidth / 2f, y0 + strokeWidth / 2f, x1 - strokeWidth / 2f, y1 - strokeWidth / 2f);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the outline is painted and the interior stays
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
