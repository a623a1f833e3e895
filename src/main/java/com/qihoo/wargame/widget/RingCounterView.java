/*
 * Draws the same pill-shaped counter badge as a standalone View that sizes itself to fit the
 * badge. initAttributes reads XML attributes into the fields and builds the three paints once.
 * measureCounterWidth also acts as the visibility test: it returns 0 for null, empty or "0" text,
 * and onDraw and onMeasure both rely on that. onDraw anchors the badge at the padded top-left
 * corner plus the offsets, fills it, centers the text and strokes the ring. setCounterText
 * requests a new layout because the measured size depends on the text.
 */
package com.qihoo.wargame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import app.styles.StyleableIds;

import com.qihoo.wg.wows.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 带圆环计数器的View
 */
public final class RingCounterView extends View {
    @NotNull
    public Map<Integer, View> viewCache;

    /**
     * Built in initAttributes from the field values current at construction. Later field changes
     * do not update it.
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
     * Every constructor creates the empty cache first and then initAttributes. Without an
     * attribute set, the paints come from the field defaults.
     */
    public RingCounterView(@NotNull Context context) {
        super(context);

        this.viewCache = new LinkedHashMap();

        this.initAttributes(context, (AttributeSet)null);
    }

    public RingCounterView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.viewCache = new LinkedHashMap();

        this.initAttributes(context, attrs);
    }

    public RingCounterView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.viewCache = new LinkedHashMap();

        this.initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // Each attribute read falls back to the current field value, so attributes omitted in XML
        // keep the defaults above.
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.RingCounterView);
            String text = typedArray.getString(R.styleable.RingCounterView_rcvText);
            // A missing text attribute becomes empty, which measureCounterWidth treats as hidden,
            // unlike the default "1".
            if (text == null) {
                text = "";
            }

            this.counterText = text;
            this.counterTextSize = typedArray.getDimension(R.styleable.RingCounterView_rcvTextSize, this.counterTextSize);
            this.counterTextColor = typedArray.getColor(R.styleable.RingCounterView_rcvTextColor, this.counterTextColor);
            this.counterBgColor = typedArray.getColor(R.styleable.RingCounterView_rcvBgColor, this.counterBgColor);
            this.counterRadius = typedArray.getDimension(R.styleable.RingCounterView_rcvRadius, this.counterRadius);
            this.offsetX = typedArray.getDimension(R.styleable.RingCounterView_rcvOffsetX, this.offsetX);
            this.offsetY = typedArray.getDimension(R.styleable.RingCounterView_rcvOffsetY, this.offsetY);
            this.ringColor = typedArray.getColor(R.styleable.RingCounterView_rcvRingColor, this.ringColor);
            this.ringWidth = typedArray.getDimension(R.styleable.RingCounterView_rcvRingWidth, this.ringWidth);
            typedArray.recycle();
        }

        // Paints are created after the attribute reads so they use the final colors, text size and
        // ring width.
        this.counterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.counterTextPaint.setColor(this.counterTextColor);
        this.counterTextPaint.setTextSize(this.counterTextSize);
        this.counterBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.counterBgPaint.setStyle(Paint.Style.FILL);
        this.counterBgPaint.setColor(this.counterBgColor);
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint.setColor(this.ringColor);
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(this.ringWidth);
    }

    /**
     * 测量计数器宽度，内容为空或为"0"时返回0
     */
    public final float measureCounterWidth(@Nullable String text) {
        // Null counts as empty. Empty and "0" return 0, which means hidden. One character gives
        // the diameter 2 * counterRadius, and each further character adds its measured width.
        // Example: radius 20 with "99" gives 40 + measureText("9"). A radius of 0 with a single
        // character also returns 0 and so hides the badge.
        String t = (text != null) ? text : "";
        if (!(t.length() == 0) && !("0".equals(t))) {
            return t.length() == 1
                    ? this.counterRadius * (float)2
                    : this.counterTextPaint.measureText(t.substring(1)) + this.counterRadius * (float)2;
        } else {
            return 0f;
        }
    }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        String text = this.counterText;
        // Hidden text draws nothing beyond what View itself draws.
        if (measureCounterWidth(text) == 0f) {
            return;
        }

        // Unlike the image variant, the badge is anchored at the top-left padding corner rather
        // than the right edge.
        float x = this.offsetX + (float)this.getPaddingLeft();

        float y = this.offsetY + (float)this.getPaddingTop();

        float counterWidth = this.measureCounterWidth(this.counterText);

        // Bottom coordinate of the badge. Its height is 2 * radius, so radius 20 gives a 40
        // px tall badge.
        float counterHeight = y + this.counterRadius * (float)2;

        this.counterRect.set(x, y, x + counterWidth, counterHeight);
        if (null != canvas) {
            // The corner radius equals half the badge height, so ends are fully round and a single
            // character gives a circle.
            canvas.drawRoundRect(this.counterRect, this.counterRadius, this.counterRadius, this.counterBgPaint);
        }

        this.drawCenteredText(text, this.counterTextPaint, x, y, counterHeight, counterWidth, canvas);
        if (this.ringWidth > (float)0) {
            // Half the stroke width is inset on every side because strokes are centered on their
            // path. This keeps the ring within counterRect.
            float rw = this.ringWidth / (float)2;
            this.ringRect.set(x + rw, y + rw, x + counterWidth - rw, counterHeight - rw);
            if (null != canvas) {
                canvas.drawRoundRect(this.ringRect, this.counterRadius, this.counterRadius, this.ringPaint);
            }
        }
    }

    public final void setCounterText(@Nullable String text) {
        String value = text;
        if (text == null) {
            value = "";
        }

        this.counterText = value;
        // A layout pass is requested rather than only a redraw, because onMeasure sizes the view
        // from the text's width.
        this.requestLayout();
    }

    public final void drawCenteredText(String text, Paint paint, float startX, float startY, float endY, float width,
                                  Canvas canvas) {

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // The baseline is set so the font's top-to-bottom box sits centered between startY and
        // endY: baseline = (startY + endY - top - bottom) / 2.
        float y = (endY + startY - fontMetricsInt.bottom - fontMetricsInt.top) / 2.0F;
        float x = startX + (width - paint.measureText(text)) / (float)2;
        if (null != canvas) {
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String text = this.counterText;
        if (this.measureCounterWidth(text) == 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // Sums the paddings, badge width, ring width and offsetX, then truncates the float part to
        // int. Example: radius 20, ringWidth 2, offsets 0, no padding and text "5" give 42.
        int measureW = this.getPaddingLeft() + this.getPaddingRight() +
                (int)(this.measureCounterWidth(text) + this.ringWidth + this.offsetX);

        // The height uses the same parts vertically, with the diameter in place of the badge
        // width. The same example gives 40 + 2 = 42.
        int measureH = this.getPaddingTop() + (int)(this.counterRadius * (float)2 + this.ringWidth + this.offsetY) +
                this.getPaddingBottom();

        // MeasureSpec.EXACTLY imposes the computed size regardless of the parent's specs.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measureW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measureH, MeasureSpec.EXACTLY));
    }
}
