/*
 * Abstract ViewDataBinding keeping thirteen views in public final fields: two ImageViews, a
 * ShowPhotoLayout, a RelativeLayout, eight TextViews and a TankBasicInfoView. The constructor
 * forwards its first three arguments to the superclass and assigns the others in parameter order,
 * with tankBasicInfoView taken last. That order differs from the alphabetical field declarations,
 * and because eight parameters are TextViews, passing them out of order would still compile but
 * put the wrong view in a field.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wargame.uimodule.comment.input.photo.ShowPhotoLayout;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankBasicInfoView;

public abstract class TankReplyMessageBindingBase extends ViewDataBinding {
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
    public final ImageView replyAvatar;
    public final TankBasicInfoView tankBasicInfoView;
    public final ImageView tvMasterAvatar;

    public TankReplyMessageBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView tvMasterAvatar, ImageView replyAvatar, ShowPhotoLayout layoutShowPhoto, TextView actionTip, TextView msgMainText, TextView msgMasterName, TextView msgReplyName, TextView msgReplyTime, TextView msgShenheState, RelativeLayout messageLayout, TextView goReply, TextView parentMessage, TankBasicInfoView tankBasicInfoView) {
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
        this.tankBasicInfoView = tankBasicInfoView;
    }
}
