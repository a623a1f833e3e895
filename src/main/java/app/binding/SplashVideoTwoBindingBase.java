/*
 * Holds the five views of the second splash video layout. It also offers inflate helpers for
 * R.layout.activity_splash_video_2; inflate(inflater) forwards to the component overload with
 * DataBindingUtil's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wargame.uimodule.main.splash.EmptyControlVideo;
import com.qihoo.wg.wows.R;

public abstract class SplashVideoTwoBindingBase extends ViewDataBinding {
  
  public final ImageView ivOpenSound;

  public final ImageView ivVideoImage;

  public final FrameLayout rootLayout;

  public final TextView skipBtn;

  public final EmptyControlVideo videoView;

  public SplashVideoTwoBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivOpenSound, ImageView ivVideoImage, FrameLayout rootLayout, TextView skipBtn,
      EmptyControlVideo videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivOpenSound = ivOpenSound;
    this.ivVideoImage = ivVideoImage;
    this.rootLayout = rootLayout;
    this.skipBtn = skipBtn;
    this.videoView = videoView;
  }

  public static SplashVideoTwoBindingBase inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SplashVideoTwoBindingBase inflate(LayoutInflater inflater, Object component) {
    // Inflates detached from any parent, so the caller must attach the returned binding's root.
    // The cast succeeds only if the layout maps to a subclass of this type.
    return (SplashVideoTwoBindingBase) ViewDataBinding.inflateInternal(inflater, R.layout.activity_splash_video_2, null, false, component);
  }
}
