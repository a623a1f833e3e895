/*
 * Abstract ViewDataBinding holding two TextViews as final fields; the constructor takes
 * durationText before contentText, so callers must pass the views in that order.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ChatVoiceBindingBase extends ViewDataBinding {
    public final TextView contentText;
    public final TextView durationText;

    public ChatVoiceBindingBase(Object bindingComponent, View root, int localFieldCount, TextView durationText, TextView contentText) {
        super(bindingComponent, root, localFieldCount);
        this.durationText = durationText;
        this.contentText = contentText;
    }
}
