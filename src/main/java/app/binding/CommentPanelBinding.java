/*
 * Holds fixed references to the views of a comment input layout built around a PanelSwitchLayout.
 * The views are a mention edit field, a send text, toolbar icons, a full-screen toggle, a photo
 * editing strip and two panels. A subclass finds these views in the inflated tree and passes them
 * to the constructor in one fixed order. After that the references never change, and callers reach
 * views through these fields instead of looking them up by id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.LinearContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;

public abstract class CommentPanelBinding extends ViewDataBinding {

   @NonNull public final TIMMentionEditText mentionEditText;
   @NonNull public final TextView sendText;
   @NonNull public final LinearContentContainer contentContainer;
   @NonNull public final FrameLayout fullScreenLayout;
   @NonNull public final ImageView fullScreenIcon;
   /**
    * CommentPanelBindingImpl fills this from the iv_show_emoji slot, not from a keyboard id; the
    * keyboard view goes into keyboardButton.
    */
   @NonNull public final ImageView keyboardIcon;
   /**
    * CommentPanelBindingImpl fills this from the iv_show_gif slot.
    */
   @NonNull public final ImageView emojiIcon;
   @NonNull public final AppCompatImageButton keyboardButton;
   @NonNull public final ImageView photoIcon;
   @NonNull public final EditPhotoLayout editPhotoLayout;
   @NonNull public final LinearLayout contentLayout;
   @NonNull public final LinearLayout fullContentLayout;
   @NonNull public final PanelContainer panelContainer;
   @NonNull public final PanelView emotionPanel;
   @NonNull public final PanelView gifPanel;
   @NonNull public final PanelSwitchLayout panelSwitchLayout;
   @NonNull public final View tempView;
  /**
   * Arguments are matched only by position. Two views of the same type passed in swapped order
   * still compile, and the fields then point at the wrong views.
   */
  public CommentPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TIMMentionEditText mentionEditText, TextView sendText, LinearContentContainer
      contentContainer, FrameLayout fullScreenLayout, ImageView fullScreenIcon, ImageView
      keyboardIcon, ImageView emojiIcon, AppCompatImageButton keyboardButton, ImageView photoIcon,
      EditPhotoLayout editPhotoLayout, LinearLayout contentLayout, LinearLayout fullContentLayout,
      PanelContainer panelContainer, PanelView emotionPanel, PanelView gifPanel,
      PanelSwitchLayout panelSwitchLayout, View tempView) {
    // _localFieldCount is the number of observable values the base binding tracks; the subclass
    // shown passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.mentionEditText = mentionEditText;
    this.sendText = sendText;
    this.contentContainer = contentContainer;
    this.fullScreenLayout = fullScreenLayout;
    this.fullScreenIcon = fullScreenIcon;
    this.keyboardIcon = keyboardIcon;
    this.emojiIcon = emojiIcon;
    this.keyboardButton = keyboardButton;
    this.photoIcon = photoIcon;
    this.editPhotoLayout = editPhotoLayout;
    this.contentLayout = contentLayout;
    this.fullContentLayout = fullContentLayout;
    this.panelContainer = panelContainer;
    this.emotionPanel = emotionPanel;
    this.gifPanel = gifPanel;
    this.panelSwitchLayout = panelSwitchLayout;
    this.tempView = tempView;
  }
}
