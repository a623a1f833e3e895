package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView;

/**
 * Holds fixed references to the views of a comment input layout. Above the panel area sits a title
 * bar with a title, a cancel text and a divider line. Below it, a PanelSwitchLayout holds a
 * RelativeContentContainer, a scroll view around the edit field and photo strip, a bottom toolbar,
 * and the emotion and gif panels. The subclass finds views in the inflated tree and passes them to
 * the constructor in parameter order, and the references are set once.
 */
public abstract class RelativeCommentPanelBinding extends ViewDataBinding {

   @NonNull public final TIMMentionEditText mentionEditText;
   @NonNull public final TextView sendText;
   @NonNull public final RelativeContentContainer contentContainer;
   /**
    * RelativeCommentPanelBindingImpl fills this from the iv_show_emoji slot.
    */
   @NonNull public final ImageView emojiIcon;
   /**
    * RelativeCommentPanelBindingImpl fills this from the iv_show_gif slot; the keyboard view is
    * held by keyboardButton.
    */
   @NonNull public final ImageView keyboardIcon;
   @NonNull public final AppCompatImageButton keyboardButton;
   @NonNull public final ImageView photoIcon;
   @NonNull public final EditPhotoLayout editPhotoLayout;
   /**
    * Filled from the ll_bottom slot, the toolbar row holding the icons and send text.
    */
   @NonNull public final LinearLayout contentLayout;
   @NonNull public final PanelContainer panelContainer;
   @NonNull public final PanelView emotionPanel;
   @NonNull public final PanelView gifPanel;
   @NonNull public final PanelSwitchLayout panelSwitchLayout;
   @NonNull public final RelativeLayout titleBarLayout;
   @NonNull public final AutoHidePanelScrollView scrollView;
   @NonNull public final TextView cancelText;
   @NonNull public final TextView titleText;
   @NonNull public final View lineView;
  /**
   * Fields are assigned from arguments by position only. Several parameters share a type
   * (ImageView, TextView, PanelView), so a reordering still compiles but swaps views.
   */
  public RelativeCommentPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TIMMentionEditText mentionEditText, TextView sendText, RelativeContentContainer
      contentContainer, ImageView emojiIcon, ImageView keyboardIcon, AppCompatImageButton
      keyboardButton, ImageView photoIcon, EditPhotoLayout editPhotoLayout, LinearLayout
      contentLayout, PanelContainer panelContainer, PanelView emotionPanel, PanelView gifPanel,
      PanelSwitchLayout panelSwitchLayout, RelativeLayout titleBarLayout,
      AutoHidePanelScrollView scrollView, TextView cancelText, TextView titleText, View lineView) {
    // 0 local fields are passed by the subclass shown, so no observable values are watched.
    super(_bindingComponent, _root, _localFieldCount);
    this.mentionEditText = mentionEditText;
    this.sendText = sendText;
    this.contentContainer = contentContainer;
    this.emojiIcon = emojiIcon;
    this.keyboardIcon = keyboardIcon;
    this.keyboardButton = keyboardButton;
    this.photoIcon = photoIcon;
    this.editPhotoLayout = editPhotoLayout;
    this.contentLayout = contentLayout;
    this.panelContainer = panelContainer;
    this.emotionPanel = emotionPanel;
    this.gifPanel = gifPanel;
    this.panelSwitchLayout = panelSwitchLayout;
    this.titleBarLayout = titleBarLayout;
    this.scrollView = scrollView;
    this.cancelText = cancelText;
    this.titleText = titleText;
    this.lineView = lineView;
  }
}
