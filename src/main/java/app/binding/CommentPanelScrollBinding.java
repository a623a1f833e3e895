/*
 * Holds fixed references to the views of a scrolling comment input layout. The layout has a
 * mention edit field, a send text, toolbar icons, a full-screen toggle, a photo editing strip, an
 * emotion panel and a gif panel. All of these sit under a PanelSwitchLayout, and the content is
 * wrapped in an AutoHidePanelScrollView. The subclass maps views out of the inflated tree and
 * passes them to the constructor in parameter order. The references are final and are set once.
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
import com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView;

public abstract class CommentPanelScrollBinding extends ViewDataBinding {

   @NonNull public final TIMMentionEditText mentionEditText;
   @NonNull public final TextView sendText;
   @NonNull public final LinearContentContainer contentContainer;
   @NonNull public final FrameLayout fullScreenLayout;
   @NonNull public final ImageView fullScreenIcon;
   /**
    * CommentPanelScrollBindingImpl fills this from the iv_show_emoji slot; the keyboard view is
    * held by keyboardButton.
    */
   @NonNull public final ImageView keyboardIcon;
   /**
    * CommentPanelScrollBindingImpl fills this from the iv_show_gif slot.
    */
   @NonNull public final ImageView emojiIcon;
   @NonNull public final AppCompatImageButton keyboardButton;
   @NonNull public final ImageView photoIcon;
   @NonNull public final EditPhotoLayout editPhotoLayout;
   @NonNull public final LinearLayout contentLayout;
   @NonNull public final PanelContainer panelContainer;
   @NonNull public final PanelView emotionPanel;
   @NonNull public final PanelView gifPanel;
   @NonNull public final PanelSwitchLayout panelSwitchLayout;
   /**
    * Filled from the scrollView_content slot; it wraps the content area.
    */
   @NonNull public final AutoHidePanelScrollView scrollView;
   @NonNull public final View tempView;
  /**
   * Views are matched to fields purely by position, so reordering parameters here without changing
   * every caller silently misassigns views of equal type.
   */
  public CommentPanelScrollBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TIMMentionEditText mentionEditText, TextView sendText, LinearContentContainer
      contentContainer, FrameLayout fullScreenLayout, ImageView fullScreenIcon, ImageView
      keyboardIcon, ImageView emojiIcon, AppCompatImageButton keyboardButton, ImageView photoIcon,
      EditPhotoLayout editPhotoLayout, LinearLayout contentLayout, PanelContainer panelContainer,
      PanelView emotionPanel, PanelView gifPanel, PanelSwitchLayout panelSwitchLayout,
      AutoHidePanelScrollView scrollView, View tempView) {
    // The subclass shown passes 0 for _localFieldCount, so no observable values are tracked.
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
    this.panelContainer = panelContainer;
    this.emotionPanel = emotionPanel;
    this.gifPanel = gifPanel;
    this.panelSwitchLayout = panelSwitchLayout;
    this.scrollView = scrollView;
    this.tempView = tempView;
  }
}
