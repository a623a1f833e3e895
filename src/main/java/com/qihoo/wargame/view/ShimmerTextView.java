/*
 * A text view whose text is painted with a sweeping highlight band while shimmering is on.
 * onSizeChanged builds a base-highlight-base gradient on the text paint. While shimmering, onDraw
 * shifts the gradient a tenth of the width per frame and schedules the next frame 50 ms later.
 * Colors are read only when the gradient is built, so setShimmerColors must be called before the
 * view is first sized.
 */
package com.qihoo.wargame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShimmerTextView extends AppCompatTextView {

    public LinearGradient shader;
    public Matrix shaderMatrix;
    public Paint paint;

    public int viewWidth = 0;  //  宽度
    public int translateX = 0; // 控制X轴变化（偏移量）
    public int baseColor = 0;  //  闪光时变幻的颜色（基准色）
    public int highlightColor = 0; //  闪光的高亮色
    public boolean isShimmering = false;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 配置基础底色和高光色
    public void setShimmerColors(int baseColor, int highlightColor){
        this.baseColor = baseColor;
        this.highlightColor = highlightColor;
    }

    // 开始闪烁
    public void startShimmer() {

        if (!isShimmering) {
            isShimmering = true;
            invalidate();
        }

    }

    // 结束闪烁，恢复默认值
    public void stopShimmer() {

        if (isShimmering) {
            isShimmering = false;
            translateX = 0;
            if (shaderMatrix != null) {
                shaderMatrix.setTranslate(0, 0);
                // The matrix and shader are created together in onSizeChanged, so a non-null
                // matrix implies a shader.
                shader.setLocalMatrix(shaderMatrix);
            }
            invalidate();
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isShimmering) {

            if (shaderMatrix != null && viewWidth > 0) {

                //累加平移值
                translateX += viewWidth * 1.0f / 10.0f; // 每次移动宽度的十分之一

                if (translateX > viewWidth * 2) { // 移动动画释放完毕
                    // Past twice the width, the band restarts one width to the left, off the text.
                    translateX= -viewWidth;
                }

                // 这里控制了光泽颜色动画
                shaderMatrix.setTranslate(translateX, 0);
                shader.setLocalMatrix(shaderMatrix);

                // 延时50毫秒继续动画
                postInvalidateDelayed(50);
            }
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth(); //宽度
        if (viewWidth > 0) {
            paint = getPaint(); //获得画笔对象
            // The gradient spans -width to 0 with CLAMP, so at zero offset the whole text shows
            // baseColor.
            shader = new LinearGradient(-viewWidth,0,0,0,
                    new int[] {baseColor, highlightColor, baseColor},  //基准色、高亮色、基准色
                    new float[] { 0, 0.4f, 1 }, Shader.TileMode.CLAMP); // 关于颜色比例的设置
            paint.setShader(shader);
            shaderMatrix = new Matrix();
        }
    }
}
