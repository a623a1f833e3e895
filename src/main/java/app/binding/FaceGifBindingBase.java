/*
 * Abstract ViewDataBinding keeping three views in final fields, the RelativeLayout mboundView0
 * among them, so a subclass can use it as soon as super() returns. The parameter order is
 * faceImage, mboundView0, tvGifBg.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FaceGifBindingBase extends ViewDataBinding {
    public final ImageView faceImage;
    public final TextView tvGifBg;
    public final RelativeLayout mboundView0;

    public FaceGifBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView faceImage, RelativeLayout mboundView0, TextView tvGifBg) {
        super(bindingComponent, root, localFieldCount);
        this.faceImage = faceImage;
        this.mboundView0 = mboundView0;
        this.tvGifBg = tvGifBg;
    }
}
