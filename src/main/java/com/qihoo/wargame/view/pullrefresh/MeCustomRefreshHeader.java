/*
 * A pull-to-refresh header for SmartRefreshLayout that runs in one of two modes chosen by the
 * setRefreshWithTime methods. In MODE_REFRESH, or before either setter runs while mode is still 0,
 * it acts as a normal header: animation during the refresh, complete or fail text at the end, and
 * a 300 ms hold. In MODE_NO_REFRESH it skips the animation, shows refreshText at the end and
 * closes after 1 ms. A non-empty refreshText also replaces the text on every state change.
 */
package com.qihoo.wargame.view.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.route.AppUtils;
import util.DeviceHelper;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public final class MeCustomRefreshHeader
  extends LinearLayout
  implements RefreshHeader
{
  @NotNull
  public final LottieAnimationView animationView;
  @NotNull
  public final View contentView;
  @NotNull
  public Context context;
  public final int MODE_NO_REFRESH;
  public final int MODE_REFRESH;
  /**
   * Starts at 0, which matches neither constant, so onFinish and onStartAnimator take the
   * refreshing path until a setter runs.
   */
  public int mode;
  @Nullable
  public String refreshText;
  @NotNull
  public final TextView textView;
  @NotNull
  public Map<Integer, View> viewMap;
  
  public MeCustomRefreshHeader(@NotNull Context mContext, @Nullable AttributeSet attrs)
  {
    super(mContext, attrs);
    viewMap = new LinkedHashMap<>();
    context = mContext;
    MODE_REFRESH = 1;
    MODE_NO_REFRESH = 2;
    // Inflated without a parent and never added to this LinearLayout. getView hands contentView to
    // SmartRefreshLayout, so contentView, not this object, is what the layout shows, and with no
    // parent the XML root's layout attributes are not applied.
    Object localObject = View.inflate(mContext, R.layout.me_pull_to_refresh_header, null);
    contentView = ((View)localObject);
    localObject = contentView.findViewById(R.id.lottie_view_header);
    animationView = ((LottieAnimationView)localObject);
    localObject = contentView.findViewById(R.id.text_view_header);
    textView = ((TextView)localObject);
  }
  
  public MeCustomRefreshHeader(@NotNull Context mContext)
  {
    this(mContext, null);
  }
  
  public final void startAnimation()
  {
    animationView.playAnimation();
  }
  
  public final void stopAnimation()
  {
    animationView.cancelAnimation();
  }
  
  @Override
  @NotNull
  public SpinnerStyle getSpinnerStyle()
  {
    // Translate style
    return SpinnerStyle.Scale;
  }
  
  @Override
  @NotNull
  public View getView()
  {
    return contentView;
  }
  
  @Override
  public void onReleased(@NotNull RefreshLayout refreshLayout, int offset, int height)
  {
  }
  
  @Override
  public void onInitialized(@NotNull RefreshKernel kernel, int offset, int height)
  {
  }
  
  @Override
  @SuppressLint({"RestrictedApi"})
  public void onHorizontalDrag(float percent, int offset, int height) {}
  
  @Override
  public int onFinish(@NotNull RefreshLayout layout, boolean success)
  {
    if (mode == MODE_NO_REFRESH)
    {
      textView.setText(refreshText);
      // The 1 ms is the hold before closing. The animation is not stopped because onStartAnimator
      // never starts it in this mode.
      return 1;
    }
    stopAnimation();
    if (success) {
      textView.setText(R.string.cube_ptr_refresh_complete);
    } else {
      textView.setText(R.string.cube_ptr_refresh_fail);
    }
    return 300;
  }
  
  @Override
  public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {}
  
  @Override
  public void onStateChanged(@NotNull RefreshLayout refreshLayout, @NotNull RefreshState oldState, @NotNull RefreshState newState)
  {
    // Only a non-empty refreshText is shown; with none set, the text keeps whatever the layout
    // file or the last onFinish put there.
    if (!TextUtils.isEmpty(refreshText)) {
      textView.setText(refreshText);
    }
    switch (newState)
    {
    case ReleaseToRefresh: 
      // Fires on entering ReleaseToRefresh in both modes; DeviceHelper picks between 85 and 25.
      if (DeviceHelper.INSTANCE.isHighEndDevice()) {
        AppUtils.vibrate(context, 85);
      } else {
        AppUtils.vibrate(context, 25);
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * Takes effect at the next state change and the next refresh start and finish. A null text is
   * stored as is, and onFinish then shows an empty text.
   */
  public final void setRefreshWithTimeNoRefresh(@Nullable String refreshText)
  {
    mode = MODE_NO_REFRESH;
    this.refreshText = refreshText;
  }
  
  public final void setRefreshWithTimeRefresh(@Nullable String refreshText)
  {
    mode = MODE_REFRESH;
    this.refreshText = refreshText;
  }
  
  @Override
  public boolean autoOpen(int duration, float dragRate, boolean animationOnly)
  {
    return false;
  }

  @Override
  public boolean isSupportHorizontalDrag()
  {
    return false;
  }
  
  @Override
  public void setPrimaryColors(@NotNull int... colors)
  {
  }
  
  @Override
  @SuppressLint({"RestrictedApi"})
  public void onStartAnimator(@NotNull RefreshLayout layout, int offset, int height)
  {
    if (mode == MODE_NO_REFRESH) {
      // Leaves the animation idle, matching onFinish, which skips stopAnimation in this mode.
      return;
    }
    startAnimation();
  }
}
