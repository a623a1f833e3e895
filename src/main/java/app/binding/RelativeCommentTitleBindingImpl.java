/*
 * Builds a RelativeCommentTitleBinding from an inflated view tree. The data binding runtime
 * collects views into an array by the slots in sViewsWithIds, and the constructor casts each slot
 * into its base constructor argument. Fields therefore get whatever view sits at the chosen slot,
 * whatever its name. No bound expressions exist: construction marks the binding pending, and
 * executeBindings only clears that mark.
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
import com.qihoo.wargame.view.CornerRelativeLayout;
import com.qihoo.wargame.view.textview.GradientTextView;

public class RelativeCommentTitleBindingImpl extends RelativeCommentTitleBinding {

    // binding index of each view with an id
    public static final SparseIntArray sViewsWithIds;

    static {
        // Maps 23 view ids to slots 1 to 23; slot 0 is the root, read back as rootLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.rl_title_bar, 1);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.tv_title, 2);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.tv_cancel, 3);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.comment_send_tv, 4);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.view_line, 5);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.panel_switch_layout, 6);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.content_view, 7);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.scrollView_content, 8);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.comment_doing_edit, 9);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.layout_edit_photo, 10);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.rl_more_layout, 11);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.ll_bottom, 12);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_show_keyboard, 13);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_show_emoji, 14);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_show_gif, 15);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_show_photo, 16);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_show_battle_30, 17);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.rl_aite_ai, 18);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.iv_icon_aite, 19);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.tv_aite_ai, 20);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.panel_container, 21);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.panel_emotion, 22);
        sViewsWithIds.put(com.qihoo.wg.wows.R.id.panel_gif, 23);
    }

    /**
     * Set to 1 by the constructor's invalidateAll before the object is returned. After that it
     * alternates between 1 (pending) and 0 (bound), and the initial -1 is never observed by
     * callers.
     */
    public long dirtyFlags = -1L;
    public final LinearLayout rootLayout;

    public RelativeCommentTitleBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 24 is the highest slot (23) plus one, so all mapped views fit. Each listed id must be in
        // the layout, or its slot remains null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, null, sViewsWithIds));
    }

    public RelativeCommentTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot-to-field examples: slot 19 (iv_icon_aite) becomes emojiIcon and slot 17
        // (iv_show_battle_30) becomes keyboardIcon. Slot 18 (rl_aite_ai) becomes titleBarLayout,
        // and slot 1 (rl_title_bar) becomes moreLayout. Slot 4 (comment_send_tv) becomes sendText.
        // A cast throws ClassCastException if the inflated view has a different type.
        super(bindingComponent, root, 0
                , (TIMMentionEditText) bindings[9]
                , (TextView) bindings[4]
                , (RelativeContentContainer) bindings[7]
                , (ImageView) bindings[19]
                , (ImageView) bindings[17]
                , (ImageView) bindings[14]
                , (ImageView) bindings[15]
                , (AppCompatImageButton) bindings[13]
                , (ImageView) bindings[16]
                , (EditPhotoLayout) bindings[10]
                , (LinearLayout) bindings[12]
                , (PanelContainer) bindings[21]
                , (PanelView) bindings[22]
                , (PanelView) bindings[23]
                , (PanelSwitchLayout) bindings[6]
                , (RelativeLayout) bindings[18]
                , (CornerRelativeLayout) bindings[11]
                , (RelativeLayout) bindings[1]
                , (AutoHidePanelScrollView) bindings[8]
                , (GradientTextView) bindings[20]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (View) bindings[5]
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
        synchronized (this) {
            // The 64-bit flag is only accessed under the instance lock so reads never see a
            // half-written long. The rebind request is made after the lock is released.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after any
            // invalidateAll.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Binding writes nothing to the views; resetting the flag is all it does.
            dirtyFlags = 0L;
        }
    }
}
