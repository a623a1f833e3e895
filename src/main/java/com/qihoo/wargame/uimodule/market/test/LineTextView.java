/*
 * Draws the text, then outlines the view's full bounds with a 1-pixel blue stroke and draws a
 * black horizontal line across its vertical middle. The outline paint is built again on every
 * draw. The line paint is made once by initPaint, which the constructor calls.
 */
package com.qihoo.wargame.uimodule.market.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LineTextView extends AppCompatTextView {

  @NotNull
  public Map<Integer, View> viewCache = new LinkedHashMap();
  public Paint mRingPaint;
  @Nullable
  public Paint linePaint;

  public LineTextView(@NotNull Context context) {
    this(context, null);
  }

  public LineTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    initPaint();
  }

  public final void initPaint() {
    linePaint = new Paint();
    linePaint.setColor(Color.BLACK);
  }

  @SuppressLint("DrawAllocation")
  @Override
  public void onDraw(@NotNull Canvas canvas) {
    super.onDraw(canvas);

    int width = getWidth();
    int height = getHeight();

    mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mRingPaint.setStrokeWidth(1);

    mRingPaint.setAntiAlias(true);
    mRingPaint.setStyle(Paint.Style.STROKE);
    RectF ringRectF = new RectF(0, 0, width, height);
    mRingPaint.setColor(Color.BLUE);
    canvas.drawRect(ringRectF, mRingPaint);

    if(linePaint != null) {
      linePaint.setColor(Color.BLACK);
    }
    if(linePaint != null) {
      // The line spans the full width at height/2. For example, a 200x40 view gets a line from
      // (0,20) to (200,20), drawn over the text.
      canvas.drawLine(0, height/2.0f, width, height/2.0f, linePaint);
    }
  }
}
