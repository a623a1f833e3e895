/*
 * Maps three views: the id table puts tab_layout2 at slot 1 and publish_view_pager at slot 2, and
 * slot 0, cast to LinearLayout, becomes mboundView0. The ViewPager and the GameCommonTabLayout2 go
 * to ViewPagerTabBinding's constructor, pager first. Construction then clears mboundView0's tag,
 * tags the root and calls markDirty(), leaving the flags at 1 and a rebind requested.
 * executeBindings() only resets the flags to 0, and hasPendingBindings() stays true until it runs;
 * every flag access is synchronized on this.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.widget.GameCommonTabLayout2;
import com.qihoo.wg.wows.R;

public class PublishTabBinding extends ViewPagerTabBinding {
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    public final LinearLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tab_layout2, 1);
        sViewsWithIds.put(R.id.publish_view_pager, 2);
    }

    public PublishTabBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    public PublishTabBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,  (ViewPager) bindings[2], (GameCommonTabLayout2) bindings[1]);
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

    public void markDirty() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        requestRebind();
    }
}
