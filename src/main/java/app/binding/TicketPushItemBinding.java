/*
 * Binds a ticket push message row, and it is the only binding here that shows data. setMessage
 * stores a BeanPushMessage, sets bit 0 of the dirty flag and schedules a rebind. executeBindings
 * later copies the message's title and ctime into tvTitle and tvCtime. markDirty sets bit 1, so
 * the first pass after construction also writes those texts. The other views are only exposed as
 * fields for callers to fill.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPushMessage;
import com.qihoo.wargame.uimodule.main.me.message.list.ItemTextView;
import com.qihoo.wg.wows.R;

public class TicketPushItemBinding extends TicketPushItemBindingBase {

    /**
     * Slots start at 3 because slots 0 to 2 are the root, tvCtime and tvTitle. mapBindings finds
     * those three by their tags rather than by ID, which is why the array size is 12.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_push_image, 3);
        sViewsWithIds.put(R.id.tv_ticket_appeal, 4);
        sViewsWithIds.put(R.id.tv_push_content, 5);
        sViewsWithIds.put(R.id.ll_ticket_list_item, 6);
        sViewsWithIds.put(R.id.itv_number, 7);
        sViewsWithIds.put(R.id.itv_game_id, 8);
        sViewsWithIds.put(R.id.itv_offending_player, 9);
        sViewsWithIds.put(R.id.itv_offending_reason, 10);
        sViewsWithIds.put(R.id.itv_offending_time, 11);
    }

    public long dirtyFlags = -1;

    public TicketPushItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    public TicketPushItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ItemTextView) bindings[8], (ItemTextView) bindings[7], (ItemTextView) bindings[9], (ItemTextView) bindings[10], (ItemTextView) bindings[11], (ImageView) bindings[3], (LinearLayout) bindings[0], (LinearLayout) bindings[6], (TextView) bindings[5], (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[4]);
        this.rootLayout.setTag(null);
        // tvCtime and tvTitle were located through tags, which are cleared now that the views are
        // held in fields.
        this.tvCtime.setTag(null);
        this.tvTitle.setTag(null);

        setRootTag(root);
        // rebind dirty flags
        markDirty();
    }

    @Override
    public void executeBindings() {
        long flags;
        synchronized(this) {
                // Snapshot and clear under the lock. A setMessage arriving during the pass then
                // sets a fresh bit and triggers another rebind.
                flags = dirtyFlags;
                dirtyFlags = 0;
        }
        // Reads the field once, so the pass uses one message even if setMessage replaces it
        // meanwhile.
        BeanPushMessage message = this.message;
        java.lang.String messageCtime = null;
        java.lang.String messageTitle = null;

        // Mask 0x3 covers bit 0 from setMessage and bit 1 from markDirty. For example, flags of 2
        // after construction give 2 & 3 = 2, so the texts are written even before any message is
        // set.
        if ((flags & 0x3L) != 0) {
                // A null message leaves both strings null, which clears the two TextViews.
                if (message != null) {
                    // read message.title
                    messageTitle = message.getTitle();
                    // read message.ctime
                    messageCtime = message.getCtime();
                }
        }
        if ((flags & 0x3L) != 0) {
            // TextViewBindingAdapter.setText skips the update when the text is unchanged, so
            // repeated passes with the same message do not reset the views.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCtime, messageCtime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, messageTitle);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(dirtyFlags != 0){
                return true;
            }
        }
        return false;
    }

    @Override
    public void setMessage(BeanPushMessage Message) {
        // The field is assigned outside the lock. The dirty bit set next is what makes
        // executeBindings pick up the new message.
        this.message = Message;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Tells registered property callbacks that property id 1 changed, before the rebind is
        // requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void markDirty() {
        synchronized(this) {
                // Overwrites any pending bit 0 with bit 1. Both bits fall inside the 0x3 mask, so
                // a queued message is still applied.
                dirtyFlags = 1 << 1;
        }
        requestRebind();
    }
}
