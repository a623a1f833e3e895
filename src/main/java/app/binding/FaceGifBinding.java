/*
 * Maps three views into an array sized 3: the id table puts face_image at slot 1 and tv_gif_bg at
 * slot 2, and slot 0 is cast to RelativeLayout. All three go to the base class, which owns
 * mboundView0; the constructor then clears its tag, tags the root and marks the binding dirty.
 * markDirty() sets the flags to 1, executeBindings() zeroes them without binding anything, and
 * hasPendingBindings() reports them non-zero, each under the object lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.qihoo.wg.wows.R;

public class FaceGifBinding extends FaceGifBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.face_image, 1);
        sViewsWithIds.put(R.id.tv_gif_bg, 2);
    }

    public FaceGifBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    public FaceGifBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the order 1, 0, 2 to match the base parameters faceImage, mboundView0,
        // tvGifBg; a mismatch would fail the casts.
        super(bindingComponent, root, 0,  (ImageView) bindings[1], (RelativeLayout) bindings[0],  (TextView) bindings[2]);
        this.mDirtyFlags = -1L;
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
