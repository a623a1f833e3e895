/*
 * Builds a CommentPanelScrollBinding from an inflated view tree. The data binding runtime collects
 * views into an array by the slots in sViewsWithIds, then each slot is cast into its base
 * constructor argument. The layout has no bound expressions. Its dirty flag is set to pending at
 * construction and cleared when bindings run, and no view is touched along the way.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;

import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.LinearContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView;

public class CommentPanelScrollBindingImpl extends CommentPanelScrollBinding {

    // binding index of each view with an id
    public static final SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to array slots 1 to 17; slot 0 is left for the root, which is read back as
        // rootLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.panel_switch_layout, 1);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.content_view, 2);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.view_temp, 3);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.scrollView_content, 4);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.ll_content, 5);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.comment_doing_edit, 6);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.layout_edit_photo, 7);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.fl_full_screen, 8);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_full_screen, 9);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_show_keyboard, 10);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_show_emoji, 11);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_show_gif, 12);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_show_photo, 13);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.comment_send_tv, 14);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.panel_container, 15);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.panel_emotion, 16);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.panel_gif, 17);
    }

    /**
     * Holds -1 only until the constructor calls invalidateAll, which sets it to 1. From then on it
     * is 1 while a rebind is pending and 0 after executeBindings.
     */
    public long dirtyFlags = -1L;
    public final LinearLayout rootLayout;

    public CommentPanelScrollBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 18 is the highest slot (17) plus one, so every mapped view fits. An id at a higher slot
        // needs this count raised to match, or indexing it fails. A listed id missing from the
        // layout leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }

    public CommentPanelScrollBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 (scrollView_content) becomes scrollView and slot 5 (ll_content) becomes
        // contentLayout. Slot 11 (iv_show_emoji) goes to keyboardIcon, and slot 12 (iv_show_gif)
        // goes to emojiIcon. Each cast throws ClassCastException if the inflated view is of
        // another type.
        super(bindingComponent, root, 0
                , (TIMMentionEditText) bindings[6]
                , (TextView) bindings[14]
                , (LinearContentContainer) bindings[2]
                , (FrameLayout) bindings[8]
                , (ImageView) bindings[9]
                , (ImageView) bindings[11]
                , (ImageView) bindings[12]
                , (AppCompatImageButton) bindings[10]
                , (ImageView) bindings[13]
                , (EditPhotoLayout) bindings[7]
                , (LinearLayout) bindings[5]
                , (PanelContainer) bindings[15]
                , (PanelView) bindings[16]
                , (PanelView) bindings[17]
                , (PanelSwitchLayout) bindings[1]
                , (AutoHidePanelScrollView) bindings[4]
                , (View) bindings[3]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag after mapping; setRootTag then stores this binding on the root
        // view so it can be looked up from there.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is guarded by the instance lock because a 64-bit long is not written atomically
        // without it. requestRebind is called after the lock is released.
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until executeBindings runs, and again after each
            // invalidateAll.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Running bindings only resets the flag; no view is written.
            dirtyFlags = 0L;
        }
    }
}
