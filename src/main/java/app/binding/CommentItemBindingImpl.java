/*
 * Builds the comment item binding from an inflated row. mapBindings fills a 9-slot array with the
 * root at slot 0 and the eight id-mapped views in slots 1 to 8, and the second constructor casts
 * those slots into the superclass fields. After wiring, it tags the root, registers itself on the
 * root view and marks a rebind pending through dirtyFlags, which executeBindings later clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.qihoo.wargame.view.round.RoundedImageView;
import com.qihoo.wg.wows.R;

public class CommentItemBindingImpl extends CommentItemBinding {

    /**
     * For example, R.id.tv_zan_num maps to slot 6, which the constructor passes on as
     * zanCountView.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_topic_image, 1);
        sViewsWithIds.put(R.id.tv_comment_name, 2);
        sViewsWithIds.put(R.id.tv_component_operate, 3);
        sViewsWithIds.put(R.id.tv_reply_name, 4);
        sViewsWithIds.put(R.id.tv_comment_content, 5);
        sViewsWithIds.put(R.id.tv_zan_num, 6);
        sViewsWithIds.put(R.id.iv_zan, 7);
        sViewsWithIds.put(R.id.tv_click_zan, 8);
    }

    public CommentItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 covers slot 0 for the root plus the eight ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    public CommentItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RoundedImageView) bindings[1]
                , (ImageView) bindings[7]
                , (LinearLayout) bindings[0]
                , (TextView) bindings[2]
                , (TextView) bindings[5]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
                , (TextView) bindings[8]
        );
        // Replaces the root's tag with the string "3dp" instead of clearing it to null, so code
        // that reads this view's tag gets that string.
        this.actionsLayout.setTag("3dp");
        setRootTag(root);
        markDirtyAndRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There are no variables to apply; clearing the flags ends the pending state that
            // hasPendingBindings reports.
            dirtyFlags = 0L;
            return;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirtyAndRebind() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    public long dirtyFlags = -1;

}
