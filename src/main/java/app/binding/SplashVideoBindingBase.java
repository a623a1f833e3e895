/*
 * Holds the splash video layout's root, skip text, thumbnail and VideoView. It also offers inflate
 * helpers that build the binding from R.layout.activity_splash_video.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wows.R;

import xyz.doikki.videoplayer.player.VideoView;

public abstract class SplashVideoBindingBase extends ViewDataBinding {
  
  public final FrameLayout rootLayout;

  public final TextView skipBtn;

  public final ImageView thumb;

  public final VideoView videoView;

  public SplashVideoBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout rootLayout, TextView skipBtn, ImageView thumb, VideoView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.skipBtn = skipBtn;
    this.thumb = thumb;
    this.videoView = videoView;
  }

  public static SplashVideoBindingBase inflate(LayoutInflater inflater) {
    // Uses the default binding component set on DataBindingUtil, if any.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SplashVideoBindingBase inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // window or parent. The cast holds only if the binding registered for this layout extends this
    // class.
    return (SplashVideoBindingBase) ViewDataBinding.inflateInternal(inflater, R.layout.activity_splash_video, null, false, component);
  }
}
