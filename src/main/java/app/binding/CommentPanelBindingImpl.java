/*
 * Builds a CommentPanelBinding from an inflated view tree. The data binding runtime walks the tree
 * into an array indexed by the slots in sViewsWithIds, and each slot is then cast into its
 * constructor argument. The layout has no bound expressions, so the dirty-flag cycle only marks
 * the binding pending at construction and clears that mark when bindings run.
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

public class CommentPanelBindingImpl extends CommentPanelBinding {

    // binding index of each view with an id
    public static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its array slot. Slot 0 is not listed because it holds the root,
        // which is read back as rootLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.panel_switch_layout, 1);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.content_view, 2);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.view_temp, 3);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.ll_full_content, 4);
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
     * Starts at -1, but the constructor's call to invalidateAll sets it to 1. Once constructed,
     * the only values it takes are 1 (pending) and 0 (bound).
     */
    public long dirtyFlags = -1L;
    public final LinearLayout rootLayout;

    public CommentPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Array size 18 is one more than the highest slot (17), so indices 0 to 17 fit. A new id
        // at slot 18 would need 19 here. Every listed id must exist in the layout, since a missing
        // one leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }

    public CommentPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed by position. Slot 11 (iv_show_emoji) becomes keyboardIcon, slot 12
        // (iv_show_gif) becomes emojiIcon and slot 10 (iv_show_keyboard) becomes keyboardButton. A
        // cast throws ClassCastException if the inflated view has another type.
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
                , (LinearLayout) bindings[4]
                , (PanelContainer) bindings[15]
                , (PanelView) bindings[16]
                , (PanelView) bindings[17]
                , (PanelSwitchLayout) bindings[1]
                , (View) bindings[3]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag once mapping is done, then setRootTag records this binding on the
        // root view so it can be found from that view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The long flag is read and written only under the instance lock, so another thread never
        // sees half of a 64-bit write.
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // No view is written here. Clearing the flag is the whole bind, and hasPendingBindings
            // returns false until the next invalidateAll.
            dirtyFlags = 0L;
        }
    }
}
