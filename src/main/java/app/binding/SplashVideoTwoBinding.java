/*
 * Binds the second splash video layout. Four view IDs map to slots 1–4, and the root fills slot 0.
 * The constructor casts them into SplashVideoTwoBindingBase's fields, including the
 * EmptyControlVideo player. Dirty tracking is a single flag: markDirty sets it and executeBindings
 * clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wargame.uimodule.main.splash.EmptyControlVideo;
import com.qihoo.wg.wows.R;

public class SplashVideoTwoBinding extends SplashVideoTwoBindingBase {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.video_view, 1);
        sViewsWithIds.put(R.id.iv_video_image, 2);
        sViewsWithIds.put(R.id.skip_btn, 3);
        sViewsWithIds.put(R.id.iv_open_sound, 4);
    }

    public long dirtyFlags = -1;

    public SplashVideoTwoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    public SplashVideoTwoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are passed as slots 4, 2, 0, 3, 1: sound icon, video image, root, skip text,
        // player. This matches the base constructor rather than slot order.
        super(bindingComponent, root, 0
                , (ImageView) bindings[4], (ImageView) bindings[2], (FrameLayout) bindings[0], (TextView) bindings[3], (EmptyControlVideo) bindings[1]);
        // rootLayout is set by the base constructor from slot 0, so this line relies on the super
        // call having run.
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
                // Nonzero until the scheduled executeBindings runs.
                dirtyFlags = 1;
        }
        requestRebind();
    }
}
