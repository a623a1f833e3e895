/*
 * Binds a message list row. Five view IDs map to slots 1–5, slot 0 holds the FrameLayout root, and
 * the constructor hands the cast views to MessageItemBindingBase. The dirty flag carries no data:
 * markDirty sets it, executeBindings clears it, and hasPendingBindings reports it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wargame.widget.RingCounterView;
import com.qihoo.wg.wows.R;

public class MessageItemBinding extends MessageItemBindingBase {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_head, 1);
        sViewsWithIds.put(R.id.tv_account_name, 2);
        sViewsWithIds.put(R.id.tv_content, 3);
        sViewsWithIds.put(R.id.tv_time, 4);
        sViewsWithIds.put(R.id.view_message_num, 5);
    }
    public final FrameLayout rootLayout;

    public long dirtyFlags = -1;

    public MessageItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: the root at 0 and the five mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    public MessageItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (RingCounterView) bindings[5]);
        // Throws ClassCastException if the layout root is not a FrameLayout. If slot 0 was left
        // empty, the next line throws NullPointerException.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // rebind dirty flags
        markDirty();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
                dirtyFlags = 0;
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

    public void markDirty() {
        synchronized(this) {
                // Writes 1 under the lock; requestRebind then runs outside it.
                dirtyFlags = 1;
        }
        requestRebind();
    }
}
