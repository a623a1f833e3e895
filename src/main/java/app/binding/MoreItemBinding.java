package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.qihoo.wg.wows.R;

/**
 * Binds a root LinearLayout with a wrapper, an image and a name text.
 */
public class MoreItemBinding extends MoreItemBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    public final LinearLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        // ll_root_view maps to slot 1, a FrameLayout passed as inconWrapper. The root is the
        // LinearLayout at slot 0.
        sViewsWithIds.put(R.id.ll_root_view, 1);
        sViewsWithIds.put(R.id.more_image, 2);
        sViewsWithIds.put(R.id.tv_more_name, 3);
    }

    public MoreItemBinding(DataBindingComponent bindingComponent, View root) {
        // Slots 0 to 3 are read below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    public MoreItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,  (FrameLayout) bindings[1], (ImageView) bindings[2], (TextView) bindings[3]);
        // All bits are set until markDirty() replaces them with 1. hasPendingBindings() reports true either way.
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
