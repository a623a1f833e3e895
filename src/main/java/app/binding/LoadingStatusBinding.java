/*
 * Holds fixed references to five views of a loading-state layout: a title text, a progress bar, an
 * icon, the enclosing RelativeLayout and a retry text. The constructor only stores the views it is
 * handed, so which view lands in which field depends entirely on argument order.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LoadingStatusBinding extends ViewDataBinding {

   @NonNull public final TextView titleText;
   @NonNull public final ProgressBar progressBar;
   @NonNull public final ImageView iconView;
   @NonNull public final RelativeLayout loadingLayout;
   @NonNull public final TextView retryText;
  public LoadingStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ProgressBar progressBar, ImageView iconView, RelativeLayout
      loadingLayout, TextView retryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.progressBar = progressBar;
    this.iconView = iconView;
    this.loadingLayout = loadingLayout;
    this.retryText = retryText;
  }
}
