/*
 * Binds a layout with no views looked up by id: only slot 0 of the mapped array is used, cast to
 * RelativeLayout and kept in mboundView0. The constructor clears that view's tag, tags the root,
 * then calls markDirty(), which sets the flags to 1 under the lock and requests a rebind after
 * releasing it. executeBindings() resets the flags to 0 without touching any view, and it is the
 * only method here that lets hasPendingBindings() turn false.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public class EmptyBinding extends EmptyBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    public final RelativeLayout mboundView0;

    static {
        // Null: mapBindings gets no id table, so no view is found by its id.
        sViewsWithIds = null;
    }

    public EmptyBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }

    public EmptyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (RelativeLayout) bindings[0];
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
