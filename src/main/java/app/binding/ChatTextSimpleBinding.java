package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.e_2;

import com.qihoo.wg.wows.R;

/**
 * Binds a root LinearLayout with one text view, tv_chat_text.
 */
public class ChatTextSimpleBinding extends ChatTextSimpleBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    public final LinearLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id_2.tv_chat_text, 1);
    }

    public ChatTextSimpleBinding(e_2 bindingComponent, View root) {
        // Two slots: the root at 0 and tv_chat_text at 1.
        this(bindingComponent, root, ViewDataBinding.q(bindingComponent, root, 2, null, sViewsWithIds));
    }

    public ChatTextSimpleBinding(e_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,  (TextView) bindings[1]);
        // All bits are set until markDirty() replaces them with 1. m() reports true either way.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        u(root);
        markDirty();
    }

    // Nothing to bind; only clears the dirty flags.
    @Override
    public void h() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }

    // Reports whether any dirty flag is still set.
    @Override
    public boolean m() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the flag under the lock, then calls t() after the lock is released.
     */
    public void markDirty() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        t();
    }
}
