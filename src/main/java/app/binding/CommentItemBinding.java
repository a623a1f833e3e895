/*
 * Gives a comment list item typed, final references to its avatar, text and like views, plus the
 * action row that holds them. A subclass finds the views once and passes them in. The constructor
 * only stores them, so the references stay fixed for the binding's lifetime.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wargame.view.round.RoundedImageView;

public abstract class CommentItemBinding extends ViewDataBinding {
    public final RoundedImageView avatarView;

    public final ImageView iconView;

    public final LinearLayout actionsLayout;

    public final TextView nameView;

    public final TextView contentView;

    public final TextView operateView;

    public final TextView replyNameView;

    public final TextView zanCountView;

    public final TextView clickZanView;

    /**
     * Seven of the nine arguments are TextViews, so their order must match the subclass's casts
     * exactly; a swap compiles but shows text in the wrong view.
     */
    public CommentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 RoundedImageView avatarView,
                                 ImageView iconView,
                                 LinearLayout actionsLayout,
                                 TextView nameView,
                                 TextView contentView,
                                 TextView operateView,
                                 TextView replyNameView,
                                 TextView zanCountView,
                                 TextView clickZanView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarView = avatarView;
        this.iconView = iconView;
        this.actionsLayout = actionsLayout;
        this.nameView = nameView;
        this.contentView = contentView;
        this.operateView = operateView;
        this.replyNameView = replyNameView;
        this.zanCountView = zanCountView;
        this.clickZanView = clickZanView;
    }
}
