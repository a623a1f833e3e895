/*
 * Builds the single-text binding, where the root itself is the only view. With no id map,
 * mapBindings fills a 1-slot array holding just the root, which becomes titleView. The constructor
 * then clears its tag, registers on the root and marks a rebind pending; executeBindings clears
 * dirtyFlags again.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public class SingleTextBindingImpl extends SingleTextBinding {

    /**
     * Null because no view is looked up by id; only the root slot is filled.
     */
    public static final SparseIntArray sViewsWithIds = null;

    public SingleTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }
    public SingleTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[0]
            );
        // The root and titleView are the same view here, so this clears the root's tag.
        this.titleView.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    @Override
    public void executeBindings() {
        synchronized(this) {
                dirtyFlags = 0L;
                return;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirtyAndRebind() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Starts at -1 with all bits set; the constructor replaces it with 0x1 before the first requestRebind().
     */
    public long dirtyFlags = -1;
}
