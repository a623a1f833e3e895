/*
 * Builds a RelativeCommentPanelBinding from an inflated view tree. The data binding runtime
 * gathers views into an array by the slots in sViewsWithIds, and the constructor casts each slot
 * into its base constructor argument. The layout has no bound expressions. Binding is therefore
 * just a dirty flag set to pending at construction and cleared when executeBindings runs, with no
 * view written.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;

import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView;

public class RelativeCommentPanelBindingImpl extends RelativeCommentPanelBinding {

    // binding index of each view with an id
    public static final SparseIntArray sViewsWithIds;

    static {
        // Maps 18 view ids to slots 1 to 18 in layout order, starting with the title bar. Slot 0
        // is the root, read back as rootLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.rl_title_bar, 1);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.tv_title, 2);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.tv_cancel, 3);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.view_line, 4);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.panel_switch_layout, 5);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.content_view, 6);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.scrollView_content, 7);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.comment_doing_edit, 8);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.layout_edit_photo, 9);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.ll_bottom, 10);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_show_keyboard, 11);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_show_emoji, 12);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_show_gif, 13);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_show_photo, 14);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.comment_send_tv, 15);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.panel_container, 16);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.panel_emotion, 17);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.panel_gif, 18);
    }

    /**
     * The constructor's invalidateAll replaces the initial -1 with 1. After that the flag is 1
     * while pending and 0 once bound.
     */
    public long dirtyFlags = -1L;
    public final LinearLayout rootLayout;

    public RelativeCommentPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 19 is the highest slot (18) plus one, so slots 0 to 18 all fit. Every listed id must be
        // present in the layout, or its slot stays null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }

    public RelativeCommentPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed positionally. Slot 12 (iv_show_emoji) goes to emojiIcon, and slot 13
        // (iv_show_gif) goes to keyboardIcon. Slot 11 (iv_show_keyboard) goes to keyboardButton,
        // and slot 10 (ll_bottom) becomes contentLayout. Slot 1 (rl_title_bar) becomes
        // titleBarLayout. A cast throws ClassCastException if the inflated view has another type.
        super(bindingComponent, root, 0
                , (TIMMentionEditText) bindings[8]
                , (TextView) bindings[15]
                , (RelativeContentContainer) bindings[6]
                , (ImageView) bindings[12]
                , (ImageView) bindings[13]
                , (AppCompatImageButton) bindings[11]
                , (ImageView) bindings[14]
                , (EditPhotoLayout) bindings[9]
                , (LinearLayout) bindings[10]
                , (PanelContainer) bindings[16]
                , (PanelView) bindings[17]
                , (PanelView) bindings[18]
                , (PanelSwitchLayout) bindings[5]
                , (RelativeLayout) bindings[1]
                , (AutoHidePanelScrollView) bindings[7]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (View) bindings[4]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared once mapping is done. setRootTag then records this binding on
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The 64-bit flag is only touched under the instance lock so no thread sees a torn value.
        // requestRebind runs outside the lock.
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings runs, and again after each
            // invalidateAll.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // The whole bind step is resetting the flag; nothing is written to any view.
            dirtyFlags = 0L;
        }
    }
}
