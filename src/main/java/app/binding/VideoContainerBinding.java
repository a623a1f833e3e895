/*
 * Binds a layout with a ConstraintLayout root, a FrameLayout container, a SurfaceView and a skip
 * text. Three view IDs map to slots 1–3, and the root fills slot 0. The constructor passes the
 * cast views to its VideoBinding superclass. Dirty tracking is a single flag with no data behind
 * it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wows.R;

public class VideoContainerBinding extends VideoBinding {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.videoContainer, 1);
        sViewsWithIds.put(R.id.surfaceView, 2);
        sViewsWithIds.put(R.id.skip_btn, 3);
    }

    public long dirtyFlags = -1;

    public VideoContainerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at 0 and the three mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    public VideoContainerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are passed as slots 0, 3, 2, 1: root, skip text, surface, container.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0], (TextView) bindings[3], (SurfaceView) bindings[2], (FrameLayout) bindings[1]);
        // rootLayout is inherited from VideoBinding and read after the super call.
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
                dirtyFlags = 1;
        }
        // Schedules executeBindings, which here only clears the flag.
        requestRebind();
    }
}
