/*
 * Holds fixed references to the views of a comment input layout with a title bar, and a bottom
 * toolbar carrying emoji, gif, photo and battle icons and an extra aite element with icon and
 * gradient text. The edit field and photo strip sit in a scroll view inside a
 * RelativeContentContainer, under a PanelSwitchLayout with emotion and gif panels. The subclass
 * maps views out of the inflated tree and passes them to the constructor in parameter order.
 * Several field names do not match the ids they are filled from.
 */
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
import com.qihoo.wargame.view.CornerRelativeLayout;
import com.qihoo.wargame.view.textview.GradientTextView;

public abstract class RelativeCommentTitleBinding extends ViewDataBinding {

   @NonNull public final TIMMentionEditText mentionEditText;
   @NonNull public final TextView sendText;
   @NonNull public final RelativeContentContainer contentContainer;
   /**
    * RelativeCommentTitleBindingImpl fills this from the iv_icon_aite slot, not from an emoji id.
    */
   @NonNull public final ImageView emojiIcon;
   /**
    * Filled from the iv_show_battle_30 slot; the keyboard view is held by keyboardButton.
    */
   @NonNull public final ImageView keyboardIcon;
   /**
    * Filled from the iv_show_emoji slot.
    */
   @NonNull public final ImageView gifIcon;
   /**
    * Filled from the iv_show_gif slot.
    */
   @NonNull public final ImageView photoIcon;
   @NonNull public final AppCompatImageButton keyboardButton;
   /**
    * Filled from the iv_show_photo slot.
    */
   @NonNull public final ImageView battleIcon;
   @NonNull public final EditPhotoLayout editPhotoLayout;
   /**
    * Filled from the ll_bottom slot, the toolbar row.
    */
   @NonNull public final LinearLayout contentLayout;
   @NonNull public final PanelContainer panelContainer;
   @NonNull public final PanelView emotionPanel;
   @NonNull public final PanelView gifPanel;
   @NonNull public final PanelSwitchLayout panelSwitchLayout;
   /**
    * Filled from the rl_aite_ai slot, not from the title bar id.
    */
   @NonNull public final RelativeLayout titleBarLayout;
   /**
    * Filled from the rl_more_layout slot.
    */
   @NonNull public final CornerRelativeLayout cornerLayout;
   /**
    * Filled from the rl_title_bar slot.
    */
   @NonNull public final RelativeLayout moreLayout;
   @NonNull public final AutoHidePanelScrollView scrollView;
   /**
    * Filled from the tv_aite_ai slot.
    */
   @NonNull public final GradientTextView aiteText;
   @NonNull public final TextView cancelText;
   @NonNull public final TextView titleText;
   @NonNull public final View lineView;
  /**
   * Fields are bound by argument position alone. Many parameters share ImageView, RelativeLayout
   * or TextView types, so the compiler cannot catch a reordering.
   */
  public RelativeCommentTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TIMMentionEditText mentionEditText, TextView sendText, RelativeContentContainer
      contentContainer, ImageView emojiIcon, ImageView keyboardIcon, ImageView gifIcon, ImageView
      photoIcon, AppCompatImageButton keyboardButton, ImageView battleIcon, EditPhotoLayout
      editPhotoLayout, LinearLayout contentLayout, PanelContainer panelContainer, PanelView
      emotionPanel, PanelView gifPanel, PanelSwitchLayout panelSwitchLayout, RelativeLayout
      titleBarLayout, CornerRelativeLayout cornerLayout, RelativeLayout moreLayout,
      AutoHidePanelScrollView scrollView, GradientTextView aiteText, TextView cancelText, TextView
      titleText, View lineView) {
    // The subclass shown passes 0, so no observable values are tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.mentionEditText = mentionEditText;
    this.sendText = sendText;
    this.contentContainer = contentContainer;
    this.emojiIcon = emojiIcon;
    this.keyboardIcon = keyboardIcon;
    this.gifIcon = gifIcon;
    this.photoIcon = photoIcon;
    this.keyboardButton = keyboardButton;
    this.battleIcon = battleIcon;
    this.editPhotoLayout = editPhotoLayout;
    this.contentLayout = contentLayout;
    this.panelContainer = panelContainer;
    this.emotionPanel = emotionPanel;
    this.gifPanel = gifPanel;
    this.panelSwitchLayout = panelSwitchLayout;
    this.titleBarLayout = titleBarLayout;
    this.cornerLayout = cornerLayout;
    this.moreLayout = moreLayout;
    this.scrollView = scrollView;
    this.aiteText = aiteText;
    this.cancelText = cancelText;
    this.titleText = titleText;
    this.lineView = lineView;
  }
}
