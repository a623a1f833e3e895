/*
 * Holds final references to 28 views of the comment input layout, so code can reach them without
 * findViewById. A subclass looks the views up and passes them in through the constructor. The
 * constructor forwards the binding component, root and local field count to ViewDataBinding, then
 * stores each view. The class has no rebind logic of its own; executeBindings and
 * hasPendingBindings come from the subclass.
 */
package app.binding;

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

public abstract class CommentInputBindingBase extends ViewDataBinding {
  
  /**
   * Two fields share the TIMMentionEditText type: this one and postEditTitle. Only argument
   * position decides which view fills which field.
   */
  public final TIMMentionEditText commentDoingEdit;

  public final FunctionTextView commentSendTv;

  public final RelativeContentContainer contentView;

  public final ImageView ivCloseAi;

  public final ImageView ivIconAite;

  public final ImageView ivShowEmoji;

  /**
   * The only AppCompatImageButton here; the other icon fields are plain ImageView.
   */
  public final AppCompatImageButton ivShowKeyboard;

  public final ImageView ivShowMore;

  public final ImageView ivShowPhoto;

  public final ImageView ivShowTopic;

  public final EditPhotoLayout layoutEditPhoto;

  public final LinearLayout llAite;

  public final LinearLayout llBottom;

  /**
   * Typed RelativeLayout, as is rlAiteAi. Changing the view type in the layout means changing this
   * field and the subclass cast together.
   */
  public final RelativeLayout llSelectAiteAi;

  public final PanelContainer panelContainer;

  /**
   * panelEmotion and panelMore are both PanelView, so only their constructor position tells them
   * apart.
   */
  public final PanelView panelEmotion;

  public final PanelView panelMore;

  public final PanelSwitchLayout panelSwitchLayout;

  public final TIMMentionEditText postEditTitle;

  public final RelativeLayout rlAiteAi;

  public final CornerRelativeLayout rlMoreLayout;

  /**
   * Named scrollView here, while the subclass reads it from the slot mapped to
   * R.id.scrollView_content.
   */
  public final AutoHidePanelScrollView scrollView;

  public final TextView titleText;

  public final GradientTextView tvAiteAi;

  public final TextView tvCancel;

  public final TextView tvCircleName;

  public final TextView tvSelectCircleHint;

  public final TextView tvTitleNum;

  /**
   * _localFieldCount tells ViewDataBinding how many observable local fields to track; the shown
   * subclass passes 0. Parameters are in alphabetical order by field name. Two arguments of the
   * same type that are swapped still compile but bind the wrong views.
   */
  public CommentInputBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TIMMentionEditText commentDoingEdit, FunctionTextView commentSendTv,
      RelativeContentContainer contentView, ImageView ivCloseAi, ImageView ivIconAite,
      ImageView ivShowEmoji, AppCompatImageButton ivShowKeyboard, ImageView ivShowMore,
      ImageView ivShowPhoto, ImageView ivShowTopic, EditPhotoLayout layoutEditPhoto,
      LinearLayout llAite, LinearLayout llBottom, RelativeLayout llSelectAiteAi,
      PanelContainer panelContainer, PanelView panelEmotion, PanelView panelMore,
      PanelSwitchLayout panelSwitchLayout, TIMMentionEditText postEditTitle,
      RelativeLayout rlAiteAi, CornerRelativeLayout rlMoreLayout,
      AutoHidePanelScrollView scrollView, TextView titleText, GradientTextView tvAiteAi,
      TextView tvCancel, TextView tvCircleName, TextView tvSelectCircleHint, TextView tvTitleNum) {
    // The super call must come first. The fields are assigned only after ViewDataBinding holds the
    // root.
    super(_bindingComponent, _root, _localFieldCount);
    this.commentDoingEdit = commentDoingEdit;
    this.commentSendTv = commentSendTv;
    this.contentView = contentView;
    this.ivCloseAi = ivCloseAi;
    this.ivIconAite = ivIconAite;
    this.ivShowEmoji = ivShowEmoji;
    this.ivShowKeyboard = ivShowKeyboard;
    this.ivShowMore = ivShowMore;
    this.ivShowPhoto = ivShowPhoto;
    this.ivShowTopic = ivShowTopic;
    this.layoutEditPhoto = layoutEditPhoto;
    this.llAite = llAite;
    this.llBottom = llBottom;
    this.llSelectAiteAi = llSelectAiteAi;
    this.panelContainer = panelContainer;
    this.panelEmotion = panelEmotion;
    this.panelMore = panelMore;
    this.panelSwitchLayout = panelSwitchLayout;
    this.postEditTitle = postEditTitle;
    this.rlAiteAi = rlAiteAi;
    this.rlMoreLayout = rlMoreLayout;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.tvAiteAi = tvAiteAi;
    this.tvCancel = tvCancel;
    this.tvCircleName = tvCircleName;
    this.tvSelectCircleHint = tvSelectCircleHint;
    this.tvTitleNum = tvTitleNum;
  }
}
