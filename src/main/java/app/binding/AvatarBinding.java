/*
 * Binds a layout with one mapped view: slot 0 of the array from mapBindings is cast to ImageView
 * and stored by the base class as imageView. The constructor tags the root and calls markDirty(),
 * which sets mDirtyFlags to 1 and requests a rebind. executeBindings() binds nothing and only
 * resets the flags to 0, and hasPendingBindings() is true until then. Every read and write of the
 * flags holds this object's lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public class AvatarBinding extends AvatarBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        // Null, so mapBindings gets no id table and no view is found by its id.
        sViewsWithIds = null;
    }

    public AvatarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }

    public AvatarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,  (ImageView) bindings[0]);
        this.mDirtyFlags = -1L;
        this.imageView.setTag(null);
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
