/*
 * Abstract ViewDataBinding keeping twelve views in public final fields: two RoundedImageViews, a
 * ShowPhotoLayout, a RelativeLayout and eight TextViews. The constructor forwards its first three
 * arguments to the superclass and assigns the rest in parameter order, which differs from the
 * alphabetical order of the field declarations. Callers must pass views in that parameter order,
 * since eight of them share the TextView type and a swap would compile but fill the wrong fields.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wargame.uimodule.comment.input.photo.ShowPhotoLayout;
import com.qihoo.wargame.view.round.RoundedImageView;

public abstract class ReplyMessageBindingBase extends ViewDataBinding {
    public final TextView actionTip;
    public final TextView goReply;
    public final ShowPhotoLayout layoutShowPhoto;
    public final RelativeLayout messageLayout;
    public final TextView msgMainText;
    public final TextView msgMasterName;
    public final TextView msgReplyName;
    public final TextView msgReplyTime;
    public final TextView msgShenheState;
    public final TextView parentMessage;
    public final RoundedImageView replyAvatar;
    public final RoundedImageView tvMasterAvatar;

    public ReplyMessageBindingBase(Object bindingComponent, View root, int localFieldCount, RoundedImageView tvMasterAvatar, RoundedImageView replyAvatar, ShowPhotoLayout layoutShowPhoto, TextView actionTip, TextView msgMainText, TextView msgMasterName, TextView msgReplyName, TextView msgReplyTime, TextView msgShenheState, RelativeLayout messageLayout, TextView goReply, TextView parentMessage) {
        super(bindingComponent, root, localFieldCount);
        this.tvMasterAvatar = tvMasterAvatar;
        this.replyAvatar = replyAvatar;
        this.layoutShowPhoto = layoutShowPhoto;
        this.actionTip = actionTip;
        this.msgMainText = msgMainText;
        this.msgMasterName = msgMasterName;
        this.msgReplyName = msgReplyName;
        this.msgReplyTime = msgReplyTime;
        this.msgShenheState = msgShenheState;
        this.messageLayout = messageLayout;
        this.goReply = goReply;
        this.parentMessage = parentMessage;
    }
}
