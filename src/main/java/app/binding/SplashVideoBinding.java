/*
 * Binds the splash video layout. Three view IDs map to slots 1–3 and the root to slot 0. The
 * constructor passes all four cast views to SplashVideoBindingBase, which also owns the rootLayout
 * field. No data is bound, so the flag methods only track a pending rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wows.R;

import xyz.doikki.videoplayer.player.VideoView;

public class SplashVideoBinding extends SplashVideoBindingBase {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.thumb, 1);
        sViewsWithIds.put(R.id.video_view, 2);
        sViewsWithIds.put(R.id.skip_btn, 3);
    }

    /**
     * Starts at -1, so hasPendingBindings is true until the first executeBindings.
     */
    public long dirtyFlags = -1;

    public SplashVideoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    public SplashVideoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root goes to the base class as an argument, so rootLayout is already assigned when
        // its tag is cleared below.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[0], (TextView) bindings[3], (ImageView) bindings[1], (VideoView) bindings[2]);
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
                // Sets the pending flag, which executeBindings resets to 0.
                dirtyFlags = 1;
        }
        requestRebind();
    }
}
