/*
 * Shows an image with a circle outline drawn on top of it, sized from the view and allowed to
 * reach past its bounds. onSizeChanged works out the centre and radius and makes the paint a
 * 2-pixel stroke. onDraw then draws that circle after the image, so it relies on onSizeChanged
 * having run. When the view is attached, it turns off clipping on its parent so the part of the
 * outline past the edges stays visible.
 */
package com.qihoo.wargame.uimodule.market.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BorderImageView extends AppCompatImageView {

  @NotNull
  public final Context context;
  @NotNull
  public Paint borderPaint;
  @NotNull
  public Map<Integer, View> viewCache = new LinkedHashMap();
  public float centerX;
  public float centerY;
  public float radius;

  public BorderImageView(@NotNull Context context) {
    this(context, null, 0);
  }

  public BorderImageView(@NotNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BorderImageView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs);
    this.context = context;
    this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.borderPaint.setColor(0xFFFF0000); // 设置边框颜色为红色
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // 获取到父容器
    ViewParent parent = getParent();
    if (parent != null && parent instanceof ViewGroup) {
      ViewGroup parent1 = (ViewGroup) parent;
      // Without this, the parent would crop the part of the circle that lies outside this view's
      // bounds.
      parent1.setClipChildren(false); // 允许子视图超出父视图
      parent1.setClipToPadding(false); // 允许子视图超出父视图的padding
    }
  }

  @Override
  public void onDraw(@Nullable Canvas canvas) {
    super.onDraw(canvas);

    // 在这里绘制边框
    if (canvas != null) {
      canvas.drawCircle(centerX, centerY, radius, borderPaint);
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // 设置圆环的中心坐标和半径
    centerX = w / 2f;
    centerY = h / 2f;

    // 根据需要调整外边距大小
    float paddingOffset = 2f; // 外边距大小
    RectF circleRect = new RectF();
    circleRect.set(-paddingOffset, -paddingOffset, w + paddingOffset, h + paddingOffset);

    // 使用外边距调整圆环半径
    radius = (w > h ? centerX : centerY) + paddingOffset;
    borderPaint.setStrokeWidth(2f);  // 设置画笔宽度
    borderPaint.setStyle(Paint.Style.STROKE);
  }

}
