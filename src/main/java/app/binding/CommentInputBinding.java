/*
 * Gives the comment input screen typed, final references to its views, so callers reach the edit
 * text, the emoji, gif, keyboard and photo buttons and the panel area without looking them up. A
 * subclass finds the views once from the inflated root and hands them to the constructor, which
 * only stores them. Once built, the references never change. The binding declares no variables, so
 * a later rebind has no data to apply to these views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Abstract so that the view lookup lives in a subclass; this class only fixes which views exist
 * and their types.
 */
public abstract class CommentInputBinding extends ViewDataBinding {
    public final TIMMentionEditText inputEditText;

    public final TextView sendButton;

    public final RelativeContentContainer contentView;

    public final ImageView emojiButton;

    public final ImageView gifButton;

    public final AppCompatImageButton keyboardButton;

    public final ImageView photoButton;

    public final EditPhotoLayout editPhotoLayout;

    public final LinearLayout bottomLayout;

    public final PanelContainer panelContainer;

    public final PanelView emotionPanel;

    public final PanelView gifPanel;

    /**
     * Filled from slot 0 of the lookup in CommentInputBindingImpl, which is the root view itself
     * rather than a view found by id.
     */
    public final PanelSwitchLayout panelSwitchLayout;

    public final AutoHidePanelScrollView scrollView;

    /**
     * The argument order must match the order in which the subclass passes its casts. Two pairs
     * share a type (emojiButton and gifButton, emotionPanel and gifPanel), so swapping one pair
     * would still compile but wire the wrong view.
     */
    public CommentInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  TIMMentionEditText inputEditText,
                                  TextView sendButton,
                                  RelativeContentContainer contentView,
                                  ImageView emojiButton,
                                  ImageView gifButton,
                                  AppCompatImageButton keyboardButton,
                                  ImageView photoButton,
                                  EditPhotoLayout editPhotoLayout,
                                  LinearLayout bottomLayout,
                                  PanelContainer panelContainer,
                                  PanelView emotionPanel,
                                  PanelView gifPanel,
                                  PanelSwitchLayout panelSwitchLayout,
                                  AutoHidePanelScrollView scrollView) {
        // _localFieldCount is the number of observable fields the binding tracks; the subclass
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.inputEditText = inputEditText;
        this.sendButton = sendButton;
        this.contentView = contentView;
        this.emojiButton = emojiButton;
        this.gifButton = gifButton;
        this.keyboardButton = keyboardButton;
        this.photoButton = photoButton;
        this.editPhotoLayout = editPhotoLayout;
        this.bottomLayout = bottomLayout;
        this.panelContainer = panelContainer;
        this.emotionPanel = emotionPanel;
        this.gifPanel = gifPanel;
        this.panelSwitchLayout = panelSwitchLayout;
        this.scrollView = scrollView;
    }
}
