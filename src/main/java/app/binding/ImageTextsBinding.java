/*
 * Gives a layout with an icon, a title and a message typed, final references to those three views,
 * which a subclass fills once through the constructor. MessageDialogBindingImpl is one such
 * subclass and adds its own root field.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageTextsBinding extends ViewDataBinding {

    public final ImageView iconView;

    public final TextView titleView;

    public final TextView messageView;


    public ImageTextsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                ImageView iconView,
                                TextView titleView,
                                TextView messageView
                                ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.messageView = messageView;
    }
}
