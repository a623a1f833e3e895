package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.e_2;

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
        sViewsWithIds.put(R.id_2.tv_chat_duration, 1);
        // In the constructor below, slot 1 becomes durationText and slot 2 becomes contentText.
        sViewsWithIds.put(R.id_2.tv_content, 2);
    }

    public ChatVoiceBinding(e_2 bindingComponent, View root) {
        // Slots 0 to 2 are read below, so 3 entries are needed.
        this(bindingComponent, root, ViewDataBinding.q(bindingComponent, root, 3, null, sViewsWithIds));
    }

    public ChatVoiceBinding(e_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,  (TextView) bindings[1], (TextView) bindings[2]);
        // All bits are set until markDirty() replaces them with 1. m() reports true either way.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (RelativeLayout) bindings[0];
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
     * The flag is set under the lock before t() runs.
     */
    public void markDirty() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        t();
    }
}
