/*
 * Abstract ViewDataBinding that keeps the ImageView its constructor receives in a final public
 * field, after the superclass constructor has run.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class AvatarBindingBase extends ViewDataBinding {
    public final ImageView imageView;

    public AvatarBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView imageView) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
    }
}
