package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.qihoo.wg.wows.R;

/**
 * Binds a root RelativeLayout with a duration text and a content text.
 */
public class ChatVoiceBinding extends ChatVoiceBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    public final RelativeLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_chat_duration, 1);
        // In the constructor below, slot 1 becomes durationText and slot 2 becomes contentText.
        sViewsWithIds.put(R.id.tv_content, 2);
    }

    public ChatVoiceBinding(DataBindingComponent bindingComponent, View root) {
        // Slots 0 to 2 are read below, so 3 entries are needed.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    public ChatVoiceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,  (TextView) bindings[1], (TextView) bindings[2]);
        // All bits are set until markDirty() replaces them with 1. hasPendingBindings() reports true either way.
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
