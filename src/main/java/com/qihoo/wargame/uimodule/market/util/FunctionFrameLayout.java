/*
 * Swallows repeated taps by consuming any touch-down that comes within 650 ms of the last accepted
 * one, so it never reaches the children. Accepted downs update lastClickTime, the only state
 * involved. All other events, and null events, go to the normal dispatch.
 */
package com.qihoo.wargame.uimodule.market.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.route.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FunctionFrameLayout extends FrameLayout {

  @NotNull
  public static final Companion Companion = new Companion();
  @NotNull
  public Map<Integer, View> viewCache = new LinkedHashMap();
  public long lastClickTime;

  public FunctionFrameLayout(@NotNull Context context) {
    super(context);
    init(context, null);
  }


  public FunctionFrameLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public FunctionFrameLayout(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public final void init(Context context, AttributeSet attrs) {
  }

  @Override
  public boolean dispatchTouchEvent(@Nullable MotionEvent event) {
    Integer action;
    if (event != null) {
      action = event.getAction();
    } else {
      action = null;
    }
    if (action != null && action == MotionEvent.ACTION_DOWN) {
      long nowTime = System.currentTimeMillis();

      // 650毫秒内重复点击无效
      if (nowTime - lastClickTime < 650) {
        Logger.logWarning("FunctionTextView", "FunctionTextView click is fast");
        // Returning true reports the event as handled without passing it on.
        return true;
      } else {
        Logger.logWarning("FunctionTextView", "FunctionTextView click is valid");
        lastClickTime = nowTime;
      }
    }
    return super.dispatchTouchEvent(event);
  }

  public static final class Companion {
    public Companion() {
    }
  }
}
