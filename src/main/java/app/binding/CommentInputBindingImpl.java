/*
 * Builds the comment input binding from an inflated view tree. ViewDataBinding.mapBindings walks
 * the tree once and fills a 14-slot array: slot 0 holds the root, and slots 1 to 13 hold the views
 * whose ids appear in viewIdMap. The second constructor casts each slot into the superclass
 * fields, clears the root's tag, registers itself on the root and marks itself dirty. After that,
 * dirtyFlags tracks whether a rebind is pending: markDirtyAndRebind sets it, executeBindings
 * clears it and hasPendingBindings reads it, each under the binding's own lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView;
import com.qihoo.wg.wows.R;

public class CommentInputBindingImpl extends CommentInputBinding {

    /**
     * Maps a view id to its slot in the bindings array. For example, R.id.comment_doing_edit maps
     * to 3, and slot 3 becomes inputEditText. Slots must stay within 1 to 13, below the 14 passed
     * to mapBindings.
     */
    public static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.content_view, 1);
        viewIdMap.put(R.id.scrollView_content, 2);
        viewIdMap.put(R.id.comment_doing_edit, 3);
        viewIdMap.put(R.id.layout_edit_photo, 4);
        viewIdMap.put(R.id.ll_bottom, 5);
        viewIdMap.put(R.id.iv_show_keyboard, 6);
        viewIdMap.put(R.id.iv_show_emoji, 7);
        viewIdMap.put(R.id.iv_show_gif, 8);
        viewIdMap.put(R.id.iv_show_photo, 9);
        viewIdMap.put(R.id.comment_send_tv, 10);
        viewIdMap.put(R.id.panel_container, 11);
        viewIdMap.put(R.id.panel_emotion, 12);
        viewIdMap.put(R.id.panel_gif, 13);
    }

    public CommentInputBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 14 is one root slot plus the 13 mapped ids; the null argument means the layout has no
        // included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, viewIdMap));
    }
    public CommentInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TIMMentionEditText) bindings[3]
            , (TextView) bindings[10]
            , (RelativeContentContainer) bindings[1]
            , (ImageView) bindings[7]
            , (ImageView) bindings[8]
            , (AppCompatImageButton) bindings[6]
            , (ImageView) bindings[9]
            , (EditPhotoLayout) bindings[4]
            , (LinearLayout) bindings[5]
            , (PanelContainer) bindings[11]
            , (PanelView) bindings[12]
            , (PanelView) bindings[13]
            , (PanelSwitchLayout) bindings[0]
            , (AutoHidePanelScrollView) bindings[2]
            );
        // Clears the root's tag once the lookup that read it has finished.
        this.panelSwitchLayout.setTag(null);
        // Stores this binding on the root view so that it can later be fetched from that view.
        setRootTag(root);
        markDirtyAndRebind();
    }
    @Override
    public void executeBindings() {
        synchronized(this) {
                // No variables are bound, so a pass only has to clear the pending bits.
                dirtyFlags = 0L;
                return;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial -1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirtyAndRebind() {
        // Only bit 0x1 is set before requestRebind() runs.
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Read and written only inside synchronized(this) blocks in this class; a nonzero value means
     * a rebind pass is still owed.
     */
    public long dirtyFlags = -1;
}
