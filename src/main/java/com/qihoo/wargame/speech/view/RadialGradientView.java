/*
 * Paints a disc filled with a radial gradient. The colour runs from opaque peach at the centre to
 * the same peach fully transparent at the rim. Geometry and colours are set in initGradient during
 * construction, and onSizeChanged then recomputes the centre and radius from the real size. onDraw
 * builds a fresh paint and shader from the current fields on every frame.
 */
package com.qihoo.wargame.speech.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class RadialGradientView extends View {
    public float centerX;
    public float centerY;
    public float innerRadius;
    public float radius;
    public int centerColor;
    public int edgeColor;

    public RadialGradientView(Context context) {
        super(context);
        initGradient();
    }

    public RadialGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGradient();
    }

    public RadialGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGradient();
    }

    public final void initGradient() {
        // 默认参数设置
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        innerRadius = 0; // 从圆心开始
        // During construction getWidth and getHeight still return 0, so the centre and radius stay
        // 0 until onSizeChanged supplies the real dimensions.
        radius = Math.min(getWidth(), getHeight()) / 2f; // 外圈半径为控件最小边长的一半

        centerColor = Color.rgb(255, 191, 156); // 中心色 #FFBF9C
        edgeColor = Color.argb(0, 255, 191, 156); // 边缘过渡色 #00FFBF9C (0表示完全透明)
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 计算梯度渐变
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 抗锯齿
        // The gradient runs linearly from centerColor at the centre to edgeColor at the radius.
        // CLAMP would repeat the transparent edge colour beyond the radius, but the circle is
        // drawn with that same radius anyway.
        RadialGradient gradient = new RadialGradient(
                centerX,
                centerY,
                radius,
                centerColor,
                edgeColor,
                Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);

        // 绘制圆形
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 视图尺寸变化时更新中心和半径
        centerX = w / 2f;
        centerY = h / 2f;
        // A 300×200 view gives a centre of (150, 100) and a radius of 100, so the disc touches the
        // top and bottom edges but not the sides.
        radius = Math.min(w, h) / 2f;
    }
}
