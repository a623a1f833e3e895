/*
 * Binds a layout whose id table fills slots 1 to 13 of a 14-slot array: two avatar ImageViews,
 * eight TextViews, a ShowPhotoLayout, a TankBasicInfoView at slot 9 and a RelativeLayout. Slot 0,
 * cast to LinearLayout, becomes mboundView0. With view_tank_basic_info at slot 9, the ids after it
 * sit one slot higher than in ReplyMessageBinding. The constructor hands the views to
 * TankReplyMessageBindingBase, clears mboundView0's tag, tags the root and calls markDirty().
 * executeBindings() only sets the flags back to 0, so hasPendingBindings() reports whether that
 * has happened since the last markDirty().
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.qihoo.wargame.uimodule.comment.input.photo.ShowPhotoLayout;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankBasicInfoView;
import com.qihoo.wg.wows.R;

public class TankReplyMessageBinding extends TankReplyMessageBindingBase {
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
        sViewsWithIds.put(R.id.view_tank_basic_info, 9);
        sViewsWithIds.put(R.id.rl_message_parent_msg, 10);
        sViewsWithIds.put(R.id.tv_message_parent_msg, 11);
        sViewsWithIds.put(R.id.msg_reply_time, 12);
        sViewsWithIds.put(R.id.tv_go_reply, 13);
    }

    public TankReplyMessageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }

    public TankReplyMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 goes to tvMasterAvatar, 4 to replyAvatar, 8 to layoutShowPhoto, 3 to actionTip, 7
        // to msgMainText, 2 to msgMasterName, 5 to msgReplyName, 12 to msgReplyTime, 6 to
        // msgShenheState, 10 to messageLayout, 13 to goReply, 11 to parentMessage and 9, last, to
        // tankBasicInfoView. Any change to the id table must be matched here and in the slot count
        // of 14.
        super(bindingComponent, root, 0,  (ImageView) bindings[1], (ImageView) bindings[4], (ShowPhotoLayout) bindings[8], (TextView) bindings[3], (TextView) bindings[7], (TextView) bindings[2], (TextView) bindings[5], (TextView) bindings[12], (TextView) bindings[6], (RelativeLayout) bindings[10], (TextView) bindings[13], (TextView) bindings[11], (TankBasicInfoView) bindings[9]);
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

    /**
     * The flag is set under the lock before requestRebind() runs.
     */
    public void markDirty() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        requestRebind();
    }
}
