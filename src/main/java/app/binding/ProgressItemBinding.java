/*
 * Fills a five-slot view array from an id table whose four entries take slots 1 to 4; slot 0 is
 * not looked up by id and is cast to RelativeLayout. The views go to the LoadingStatusBinding
 * constructor in the order slot 2, 3, 4, 0, 1. After super() the inherited loadingLayout has its
 * tag cleared, the root is tagged and markDirty() sets the flags to 1 and requests a rebind.
 * executeBindings() zeroes the flags without binding anything; all flag access holds the object
 * lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.qihoo.wg.wows.R;

public class ProgressItemBinding extends LoadingStatusBinding {
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.desc, 2);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.progress, 3);
        // right_icon is resolved from a different package's R class than the other three ids.
        sViewsWithIds.put(cn.jzvd.R.id.right_icon, 4);
    }

    public ProgressItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    public ProgressItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,  (TextView) bindings[2], (ProgressBar) bindings[3], (ImageView) bindings[4], (RelativeLayout) bindings[0], (TextView) bindings[1]);
        this.mDirtyFlags = -1L;
        this.loadingLayout.setTag(null);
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
