/*
 * Abstract ViewDataBinding that passes three arguments to the superclass and keeps the remaining
 * TextView argument as the final public field textView.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ChatTextCompactBindingBase extends ViewDataBinding {
    public final TextView textView;

    public ChatTextCompactBindingBase(Object bindingComponent, View root, int localFieldCount, TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }
}
