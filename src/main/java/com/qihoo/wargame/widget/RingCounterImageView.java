/*
 * Draws a pill-shaped counter badge, optionally outlined by a ring, on top of the image that
 * AppCompatImageView renders. initAttributes copies XML attributes into the fields and then builds
 * the three paints from them. The paints are not rebuilt afterwards, so color, text size or ring
 * width changes made to the fields later never reach them. onDraw skips the badge when the text is
 * "0" or no drawable is set. Otherwise it places the badge across the view's right edge, fills it,
 * centers the text with drawCenteredText and strokes the ring. setCounterText swaps the text and
 * redraws.
 */
package com.qihoo.wargame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import app.styles.StyleableIds;

import com.qihoo.wg.wows.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 带圆环计数器的ImageView
 */
public final class RingCounterImageView extends AppCompatImageView {
    @NotNull
    public Map<Integer, View> viewCache;

    /**
     * Created in initAttributes, which every constructor calls, so it is set before the first
     * draw.
     */
    public Paint counterTextPaint;

    public Paint counterBgPaint;

    public Paint ringPaint;

    /**
     * 文字提示内容
     */
    @NotNull
    public String counterText = "1";

    /**
     * 文字字号
     */
    public float counterTextSize = 12;

    /**
     * 文字字色
     */
    public int counterTextColor = -1;

    /**
     * 计数器背景色
     */
    public int counterBgColor = Color.parseColor("#FFF9382B");

    /**
     * 计数器背景半径
     */
    public float counterRadius = 20;

    /**
     * 计数器水平偏移
     */
    public float offsetX;

    /**
     * 计数器垂直偏移
     */
    public float offsetY;

    /**
     * 圆环颜色
     */
    public int ringColor = -1;

    /**
     * 圆环宽度
     */
    public float ringWidth;

    /**
     * 计数器区域
     */
    @NotNull
    public final RectF counterRect = new RectF();

    /**
     * 圆环区域
     */
    @NotNull
    public final RectF ringRect = new RectF();

    /**
     * Each constructor creates the empty cache and then runs initAttributes. Without an
     * AttributeSet, only the field defaults feed the paints.
     */
    public RingCounterImageView(@NotNull Context context) {
        super(context);

        this.viewCache = new LinkedHashMap();

        this.initAttributes(context, (AttributeSet)null);
    }

    public RingCounterImageView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.viewCache = new LinkedHashMap();

        this.initAttributes(context, attrs);
    }

    public RingCounterImageView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.viewCache = new LinkedHashMap();

        this.initAttributes(context, attrs);
    }

    /**
     * 初始化参数
     *
     * @param context 上下文
     * @param attrs 参数集
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read only when both a context and an attribute set exist. Each
        // getDimension or getColor call falls back to the current field value, so an attribute
        // absent from XML keeps the default declared above.
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.RingCounterImageView);
            String text = typedArray.getString(R.styleable.RingCounterImageView_rcvText);
            // A missing text attribute becomes an empty string rather than keeping the default
            // "1". onDraw still draws an empty badge then, because it only skips "0".
            if (text == null) {
                text = "";
            }

            this.counterText = text;
            this.counterTextSize = typedArray.getDimension(R.styleable.RingCounterImageView_rcvTextSize, this.counterTextSize);
            this.counterTextColor = typedArray.getColor(R.styleable.RingCounterImageView_rcvTextColor, this.counterTextColor);
            this.counterBgColor = typedArray.getColor(R.styleable.RingCounterImageView_rcvBgColor, this.counterBgColor);
            this.counterRadius = typedArray.getDimension(R.styleable.RingCounterImageView_rcvRadius, this.counterRadius);
            this.offsetX = typedArray.getDimension(R.styleable.RingCounterImageView_rcvOffsetX, this.offsetX);
            this.offsetY = typedArray.getDimension(R.styleable.RingCounterImageView_rcvOffsetY, this.offsetY);
            this.ringColor = typedArray.getColor(R.styleable.RingCounterImageView_rcvRingColor, this.ringColor);
            this.ringWidth = typedArray.getDimension(R.styleable.RingCounterImageView_rcvRingWidth, this.ringWidth);
            // The TypedArray must not be touched after recycle, so every read happens above.
            typedArray.recycle();
        }

        // Paints are built after attribute reading so they pick up the final field values.
        this.counterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.counterTextPaint.setColor(this.counterTextColor);
        this.counterTextPaint.setTextSize(this.counterTextSize);
        this.counterBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.counterBgPaint.setStyle(Paint.Style.FILL);
        this.counterBgPaint.setColor(this.counterBgColor);
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint.setColor(this.ringColor);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(this.ringWidth);
    }

    /**
     * 测量计数器宽度
     *
     * @param text 文字内容
     * @return 计数器宽度
     */
    public final float measureCounterWidth(String text) {
        // Zero or one character fits in a circle of diameter 2 * counterRadius. Each further
        // character widens the badge by its measured width. Example: radius 20 and text "12" give
        // 40 + measureText("2"), so a 7 px digit makes it 47.
        if (text.length() == 0) {
            return this.counterRadius * (float)2;
        } else {
            return text.length() == 1 ? this.counterRadius * (float)2 : this.counterTextPaint.measureText(text.substring(1)) + this.counterRadius * (float)2;
        }
    }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        // The image is drawn first so the badge paints over it.
        super.onDraw(canvas);
        String text = this.counterText;
        if ("0".equals(text)) {
            return;
        }

        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            return;
        }

        Rect bounds = drawable.getBounds();

        int imageWidth = bounds.width();

        // Subtracting half the badge width centers the badge on the view's right edge, shifted by
        // offsetX. Example: view width 100, offsetX 0 and badge width 40 give x = 80, so the badge
        // spans 80 to 120.
        float x = (float)this.getWidth() + this.offsetX - this.measureCounterWidth(this.counterText) / (float)2;

        float y = this.offsetY;

        float counterWidth = this.measureCounterWidth(this.counterText);

        // This is the bottom edge, equal to y + 2 * counterRadius because y is offsetY.
        float counterHeight = this.offsetY + this.counterRadius * (float)2;

        this.counterRect.set(x, y, x + counterWidth, counterHeight);

        if (null != canvas) {
            // The corner radius equals half the badge height, so a single character gives a circle
            // and longer text a pill with round ends.
            canvas.drawRoundRect(this.counterRect, this.counterRadius, this.counterRadius, this.counterBgPaint);
        }

        this.drawCenteredText(text, this.counterTextPaint, x, y, counterHeight, counterWidth, canvas);
        if (this.ringWidth > (float)0) {
            // A stroke is centered on its path, so insetting by half the stroke width keeps the
            // whole ring inside the badge. Example: ringWidth 4 moves each side in by 2.
            float borderW = this.ringWidth / (float)2;
            this.ringRect.set(x + borderW, y + borderW, x + counterWidth - borderW, y + this.counterRadius * (float)2 - borderW);
            if (null != canvas) {
                canvas.drawRoundRect(this.ringRect, this.counterRadius, this.counterRadius, this.ringPaint);
            }
        }
    }

    /**
     * 设定计数器内容
     *
     * @param text 新计数器内容
     */
    public final void setCounterText(@NotNull String text) {
        this.counterText = text;
        // Only a redraw is needed, because the badge is positioned from the current view width and
        // does not affect layout.
        this.invalidate();
    }

    /**
     * 计数器文字居中绘制
     * @param text 绘制文字内容
     * @param paint 字体画笔
     * @param startX 区域X
     * @param startY 区域Y
     * @param endY 区域底部Y
     * @param width 区域宽度
     * @param canvas 画布
     */
    public final void drawCenteredText(String text, Paint paint, float startX, float startY, float endY, float width,
                                  Canvas canvas) {

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // The baseline is chosen so the font's top-to-bottom box is centered between startY and
        // endY. Example: startY 0, endY 40, top -30 and bottom 8 give (40 + 0 - 8 + 30) / 2 = 31,
        // so the box spans 1 to 39.
        float y = (endY + startY - fontMetricsInt.bottom - fontMetricsInt.top) / 2.0F;
        // Centers the measured text within width. Text wider than width starts left of startX.
        float x = startX + (width - paint.measureText(text)) / (float)2;
        if (null != canvas) {
            canvas.drawText(text, x, y, paint);
        }
    }
}
