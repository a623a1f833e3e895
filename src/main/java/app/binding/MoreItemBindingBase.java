/*
 * Abstract ViewDataBinding storing a FrameLayout, an ImageView and a TextView as the final fields
 * inconWrapper, iv and nameTv, assigned in the order the constructor takes them.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MoreItemBindingBase extends ViewDataBinding {
    public final FrameLayout inconWrapper;
    public final ImageView iv;
    public final TextView nameTv;

    public MoreItemBindingBase(Object bindingComponent, View root, int localFieldCount, FrameLayout inconWrapper, ImageView iv, TextView nameTv) {
        super(bindingComponent, root, localFieldCount);
        this.inconWrapper = inconWrapper;
        this.iv = iv;
        this.nameTv = nameTv;
    }
}
