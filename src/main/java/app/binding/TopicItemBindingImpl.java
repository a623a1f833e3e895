/*
 * Builds the topic item binding. mapBindings fills a 5-slot array whose slot 0 is the root header
 * layout and whose slots 1 to 4 hold the views listed in sViewsWithIds. The second constructor
 * casts the slots into the superclass fields, clears the root tag, registers on the root and sets
 * dirtyFlags so that a rebind is scheduled. executeBindings only resets the flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.qihoo.wargame.utils.iamge.RadiuImageView;
import com.qihoo.wargame.widget.textview.MarqueeView;
import com.qihoo.wg.wows.R;

public class TopicItemBindingImpl extends TopicItemBinding {

    /**
     * For example, R.id.tv_discuss_num maps to slot 2, which is passed on as countView, and
     * R.id.iv_topic_image maps to slot 3, which is passed as avatarView.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_topic_title, 1);
        sViewsWithIds.put(R.id.tv_discuss_num, 2);
        sViewsWithIds.put(R.id.iv_topic_image, 3);
        sViewsWithIds.put(R.id.tv_topic_content, 4);
    }

    public TopicItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    public TopicItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RadiuImageView) bindings[3]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[1]
            , (MarqueeView) bindings[4]
            , (TextView) bindings[2]
            );
        this.headerLayout.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    @Override
    public void executeBindings() {
        synchronized(this) {
                // Nothing is bound from data, so a pass just returns the flags to 0.
                dirtyFlags = 0L;
                return;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets only bit 0x1, then requests a rebind through requestRebind().
     */
    public void markDirtyAndRebind() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    public long dirtyFlags = -1;
}
