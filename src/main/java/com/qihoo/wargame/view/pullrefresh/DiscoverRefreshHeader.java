/*
 * A pull-to-refresh header for SmartRefreshLayout that shows the refresh cycle through a status
 * text and a Lottie animation. As the drag crosses thresholds the layout calls onStateChanged,
 * which swaps the text and vibrates at the release point. onStartAnimator then plays the animation
 * while the refresh runs, and onFinish shows the outcome, stops the animation and holds the header
 * open for 300 ms. Both views are looked up once at construction, and every use is null-guarded,
 * so a layout lacking either id just skips that part.
 */
package com.qihoo.wargame.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

public final class DiscoverRefreshHeader
  extends LinearLayout
  implements RefreshHeader
{
  @Nullable
  public LottieAnimationView animationView;
  @NotNull
  public Context context;
  @Nullable
  public TextView statusTextView;
  @Nullable
  public View view;
  @NotNull
  public Map<Integer, View> viewMap;
  
  /**
   * initViews runs only after context is assigned, because it inflates with that context; the
   * one-argument constructor also reaches it through this call.
   */
  public DiscoverRefreshHeader(@NotNull Context mContext, @Nullable AttributeSet attrs)
  {
    super(mContext, attrs);
    viewMap = new LinkedHashMap<>();
    context = mContext;
    initViews();
  }
  
  public DiscoverRefreshHeader(@NotNull Context mContext)
  {
    this(mContext, null);
  }
  
  public final void initViews()
  {
    // With a parent given and attachToRoot true, inflate adds the layout's children to this header
    // and returns the header itself, so view is this and the findViewById calls below search the
    // inflated children.
    view = LayoutInflater.from(context).inflate(R.layout.discover_pull_to_refresh_header, this, true);
    statusTextView = (TextView)findViewById(R.id.text_view_header);
    animationView = (LottieAnimationView)findViewById(R.id.iv_animation);
  }
  
  /**
   * Fades the text and the animation together; it is not part of RefreshHeader, so only outside
   * code calls it.
   */
  public final void setTextAlpha(float alpha)
  {
    View localTextView = statusTextView;
    if (localTextView != null) {
      localTextView.setAlpha(alpha);
    }
    View localAnimationView = animationView;
    if (localAnimationView != null) {
      localAnimationView.setAlpha(alpha);
    }
  }
  
  @Override
  public int onFinish(@NotNull RefreshLayout refreshLayout, boolean success)
  {
    if (success)
    {
      TextView localTextView = statusTextView;
      if (localTextView != null) {
        localTextView.setText(R.string.cube_ptr_refresh_complete);
      }
    }
    else
    {
      TextView localTextView = statusTextView;
      if (localTextView != null) {
        localTextView.setText(R.string.cube_ptr_refresh_fail);
      }
    }
    // Pairs with playAnimation in onStartAnimator, so the animation runs only from the start of a
    // refresh to its end.
    LottieAnimationView localLottieAnimationView = animationView;
    if (localLottieAnimationView != null) {
      localLottieAnimationView.cancelAnimation();
    }
    // SmartRefreshLayout waits this many milliseconds before closing the header, so the complete
    // or fail text stays readable for 300 ms.
    return 300;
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
    return view;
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
  public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {}
  
  @Override
  public void onHorizontalDrag(float fraction, int offset, int height) {}
  
  @Override
  public void onStateChanged(@NotNull RefreshLayout refreshLayout, @NotNull RefreshState oldState, @NotNull RefreshState newState)
  {
    switch (newState)
    {
    case PullDownToRefresh: 
    {
      TextView localTextView = statusTextView;
      if (localTextView != null) {
        localTextView.setText(R.string.cube_ptr_pull_down_to_refresh);
      }
      break;
    }
    case Refreshing: 
    {
      TextView localTextView = statusTextView;
      if (localTextView != null) {
        localTextView.setText(R.string.cube_ptr_refreshing);
      }
      break;
    }
    case ReleaseToRefresh: 
    {
      // Runs each time the state moves into ReleaseToRefresh, so the device buzzes as the drag
      // passes the refresh threshold; DeviceHelper picks between the values 85 and 25.
      if (DeviceHelper.INSTANCE.isHighEndDevice()) {
        AppUtils.vibrate(context, 85);
      } else {
        AppUtils.vibrate(context, 25);
      }
      TextView localTextView = statusTextView;
      if (localTextView != null) {
        localTextView.setText(R.string.cube_ptr_release_to_refresh);
      }
      break;
    }
    // Other states leave the text unchanged, so the text set by onFinish stays until the next pull
    // changes the state.
    default: 
      break;
    }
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
  public void onStartAnimator(@NotNull RefreshLayout refreshLayout, int offset, int height)
  {
    LottieAnimationView localLottieAnimationView = animationView;
    if (localLottieAnimationView != null) {
      localLottieAnimationView.playAnimation();
    }
  }
}
