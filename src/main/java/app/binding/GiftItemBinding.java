/*
 * Binds a gift list item. Seven view IDs map to slots 1–7, the root fills slot 0, and the second
 * constructor casts the slots into GiftItemBindingBase's fields. Nothing is bound from data, so
 * the dirty flag only records whether a rebind is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wows.R;

public class GiftItemBinding extends GiftItemBindingBase {

    /**
     * Slots 1 to 7, plus the root at slot 0, give the array size of 8 passed to mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_gift_title, 1);
        sViewsWithIds.put(R.id.tv_gift_content, 2);
        sViewsWithIds.put(R.id.tv_time, 3);
        sViewsWithIds.put(R.id.ll_content, 4);
        sViewsWithIds.put(R.id.tv_gift_code, 5);
        sViewsWithIds.put(R.id.tv_copy_code, 6);
        sViewsWithIds.put(R.id.tv_expiration_time, 7);
    }
    public final LinearLayout rootLayout;

    public long dirtyFlags = -1;

    public GiftItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    public GiftItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[4] is the content LinearLayout and bindings[6] is the copy-code text. The casts
        // follow the base parameter order rather than slot order.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[4], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[5], (TextView) bindings[2], (TextView) bindings[1], (TextView) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Slot 0 comes from the root's tag, not from sViewsWithIds, and that tag is cleared here.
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
                // Sets bit 1 (value 2) rather than 1. The flag is only ever tested for nonzero, so
                // either value marks a rebind as pending.
                dirtyFlags = 1 << 1;
        }
        requestRebind();
    }
}
