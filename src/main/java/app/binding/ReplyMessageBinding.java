/*
 * Binds a layout holding two RoundedImageViews, a ShowPhotoLayout, a RelativeLayout and eight
 * TextViews, all found by id, plus the LinearLayout at slot 0, which is kept as mboundView0. The
 * id table assigns slots 1 to 12, so mapBindings is asked for 13 slots. The constructor passes the
 * slots to ReplyMessageBindingBase in its parameter order rather than slot order, then clears
 * mboundView0's tag, tags the root and marks the binding dirty. No data is bound:
 * executeBindings() only zeroes the mDirtyFlags that markDirty() set to 1.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.qihoo.wargame.uimodule.comment.input.photo.ShowPhotoLayout;
import com.qihoo.wargame.view.round.RoundedImageView;
import com.qihoo.wg.wows.R;

public class ReplyMessageBinding extends ReplyMessageBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    public final LinearLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_master_avatar, 1);
        sViewsWithIds.put(R.id.msg_master_name, 2);
        sViewsWithIds.put(R.id.msg_action_tip, 3);
        sViewsWithIds.put(R.id.iv_reply_avatar, 4);
        sViewsWithIds.put(R.id.msg_reply_name, 5);
        sViewsWithIds.put(R.id.msg_shenhe_state, 6);
        sViewsWithIds.put(R.id.msg_main_text, 7);
        sViewsWithIds.put(R.id.layout_show_photo, 8);
        sViewsWithIds.put(R.id.rl_message_parent_msg, 9);
        sViewsWithIds.put(R.id.tv_message_parent_msg, 10);
        sViewsWithIds.put(R.id.msg_reply_time, 11);
        sViewsWithIds.put(R.id.tv_go_reply, 12);
    }

    public ReplyMessageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    public ReplyMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 goes to tvMasterAvatar, 4 to replyAvatar, 8 to layoutShowPhoto, 3 to actionTip, 7
        // to msgMainText, 2 to msgMasterName, 5 to msgReplyName, 11 to msgReplyTime, 6 to
        // msgShenheState, 9 to messageLayout, 12 to goReply and 10 to parentMessage. Adding an id
        // means extending the table, the slot count and this list together.
        super(bindingComponent, root, 0,  (RoundedImageView) bindings[1], (RoundedImageView) bindings[4], (ShowPhotoLayout) bindings[8], (TextView) bindings[3], (TextView) bindings[7], (TextView) bindings[2], (TextView) bindings[5], (TextView) bindings[11], (TextView) bindings[6], (RelativeLayout) bindings[9], (TextView) bindings[12], (TextView) bindings[10]);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        markDirty();
    }

    // Nothing to bind; only clears the dirty flags.
    @Override
    public void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }

    // Reports whether any dirty flag is still set.
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    public void markDirty() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        requestRebind();
    }
}
