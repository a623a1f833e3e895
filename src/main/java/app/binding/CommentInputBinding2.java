/*
 * Binds the comment input screen's view tree to typed fields. The static table maps 28 view IDs to
 * slots 1–28. The two-argument constructor asks ViewDataBinding.mapBindings to fill a 29-slot
 * array from the root, and the three-argument constructor casts each slot into the matching field
 * of CommentInputBindingBase. No expressions are bound, so the dirty flag only records whether a
 * rebind is pending: markDirty sets it and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reports it. Callers work with the public view fields directly.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView;
import com.qihoo.wargame.view.CornerRelativeLayout;
import com.qihoo.wargame.view.textview.GradientTextView;
import com.qihoo.wargame.widget.textview.FunctionTextView;
import com.qihoo.wg.wows.R;

public class CommentInputBinding2 extends CommentInputBindingBase {

    /**
     * Maps view IDs to array slots. Slot 0 is not listed here; it is filled from the root's tag.
     * So the array must hold 29 entries, one more than the highest slot.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_cancel, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.comment_send_tv, 3);
        sViewsWithIds.put(R.id.post_edit_title, 4);
        sViewsWithIds.put(R.id.tv_title_num, 5);
        sViewsWithIds.put(R.id.panel_switch_layout, 6);
        sViewsWithIds.put(R.id.content_view, 7);
        sViewsWithIds.put(R.id.scrollView_content, 8);
        sViewsWithIds.put(R.id.comment_doing_edit, 9);
        sViewsWithIds.put(R.id.layout_edit_photo, 10);
        sViewsWithIds.put(R.id.rl_more_layout, 11);
        sViewsWithIds.put(R.id.ll_bottom, 12);
        sViewsWithIds.put(R.id.ll_select_aite_ai, 13);
        sViewsWithIds.put(R.id.ll_aite, 14);
        sViewsWithIds.put(R.id.tv_circle_name, 15);
        sViewsWithIds.put(R.id.iv_close_ai, 16);
        sViewsWithIds.put(R.id.tv_select_circle_hint, 17);
        sViewsWithIds.put(R.id.iv_show_keyboard, 18);
        sViewsWithIds.put(R.id.iv_show_emoji, 19);
        sViewsWithIds.put(R.id.iv_show_photo, 20);
        sViewsWithIds.put(R.id.iv_show_topic, 21);
        sViewsWithIds.put(R.id.iv_show_more, 22);
        sViewsWithIds.put(R.id.rl_aite_ai, 23);
        sViewsWithIds.put(R.id.iv_icon_aite, 24);
        sViewsWithIds.put(R.id.tv_aite_ai, 25);
        sViewsWithIds.put(R.id.panel_container, 26);
        sViewsWithIds.put(R.id.panel_emotion, 27);
        sViewsWithIds.put(R.id.panel_more, 28);
    }
    /**
     * Root view of the layout, taken from slot 0. A ClassCastException results if the layout root
     * is not a LinearLayout.
     */
    public final LinearLayout rootLayout;

    /**
     * Starts with all bits set, so the binding counts as pending even before the constructor's
     * markDirty call. It is read and written only while holding this object's monitor.
     */
    public long dirtyFlags = -1;

    /**
     * The size 29 covers slots 0 to 28. Adding a view beyond slot 28 to sViewsWithIds means
     * raising this number too.
     */
    public CommentInputBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, null, sViewsWithIds));
    }
    /**
     * Arguments follow the base constructor's parameter order, not slot order. For example,
     * bindings[9] becomes commentDoingEdit and bindings[3] becomes commentSendTv. A swapped cast
     * sends a view to the wrong field or throws ClassCastException.
     */
    public CommentInputBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TIMMentionEditText) bindings[9], (FunctionTextView) bindings[3], (RelativeContentContainer) bindings[7], (ImageView) bindings[16], (ImageView) bindings[24], (ImageView) bindings[19], (AppCompatImageButton) bindings[18], (ImageView) bindings[22], (ImageView) bindings[20], (ImageView) bindings[21], (EditPhotoLayout) bindings[10], (LinearLayout) bindings[14], (LinearLayout) bindings[12], (RelativeLayout) bindings[13], (PanelContainer) bindings[26], (PanelView) bindings[27], (PanelView) bindings[28], (PanelSwitchLayout) bindings[6], (TIMMentionEditText) bindings[4], (RelativeLayout) bindings[23], (CornerRelativeLayout) bindings[11], (AutoHidePanelScrollView) bindings[8], (TextView) bindings[2], (GradientTextView) bindings[25], (TextView) bindings[1], (TextView) bindings[15], (TextView) bindings[17], (TextView) bindings[5]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to locate the root, now that the view is held in a
        // field.
        this.rootLayout.setTag(null);

        // Stores this binding on the root view so that DataBindingUtil.getBinding can find it
        // later.
        setRootTag(root);
        // rebind dirty flags
        markDirty();
    }

    @Override
    public void executeBindings() {
        // Locked because markDirty may run on another thread. With no expressions to evaluate,
        // clearing the flag is the whole rebind, and the views keep their layout values.
        synchronized(this) {
                dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, such as 1 after markDirty or -1 before the
            // first pass.
            if(dirtyFlags != 0){
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized(this) {
                // The flag is overwritten rather than ORed, because this binding keeps a single
                // dirty state.
                dirtyFlags = 1;
        }
        // Called outside the lock. ViewDataBinding schedules executeBindings rather than running
        // it here.
        requestRebind();
    }
}
