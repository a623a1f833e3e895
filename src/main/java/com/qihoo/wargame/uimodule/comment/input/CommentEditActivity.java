/*
 * A compact comment editor that puts its layout's views into the inherited input-activity state
 * and then wires three taps. A tap on the blank area closes it, the full-screen control moves to
 * CommentEditFullActivity, and send submits. Before the move, the current text and the picked
 * images are copied into the shared comment bean, so the full editor receives the draft. Sending
 * checks for non-blank text and a network, shows a wait dialog, and hands submitComment a
 * SubmitCallback that closes the screen only on success.
 */
package com.qihoo.wargame.uimodule.comment.input;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import app.comment.input.CommentInputActivity;
import app.binding.CommentPanelScrollBinding;
import app.route.AppUtils;
import app.widget.ToastUtils;

import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wg.wows.R;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarXKt;

import com.effective.android.panel.PanelSwitchHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressLint({"SetTextI18n"})
public final class CommentEditActivity extends CommentInputActivity implements View.OnClickListener {

    @NotNull
    public Map<Integer, View> viewCache3 = new LinkedHashMap();

    @Nullable
    public CommentPanelScrollBinding binding;

    public CommentEditActivity() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        int orientation;
        int version = android.os.Build.VERSION.SDK_INT;

        // On API level 26 exactly, the orientation is left unspecified; every other level locks
        // the screen to portrait.
        if (version == android.os.Build.VERSION_CODES.O) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        setRequestedOrientation(orientation);
        super.onCreate(savedInstanceState);
        setFullScreen(false);

        // Each setter below passes null when the binding is null, so the inherited state is set
        // either way.
        binding = DataBindingUtil.setContentView(this, R.layout.dialog_edit_comment_layout);
        setEditText(binding != null ? binding.mentionEditText : null);
        setSendButton(binding != null ? binding.sendText : null);
        setRootView(binding != null ? binding.getRoot() : null);
        setToolbarIcon(binding != null ? binding.keyboardButton : null);
        setPhotoLayout(binding != null ? binding.editPhotoLayout : null);
        setExtraIcon(binding != null ? binding.photoIcon : null);

        // The photo strip is laid out horizontally here; the full editor uses a vertical item
        // decoration instead.
        EditPhotoLayout photoLayout = getPhotoLayout();
        if (photoLayout != null) {
            photoLayout.setupHorizontalLayout();
        }

        // StatusBarOnlyAction sets fit-window to false on the status bar configuration.
        UltimateBarXKt.statusBarOnly(this, StatusBarOnlyAction.INSTANCE);

        initView(this);
        setIconClickListeners(this);

        if (binding != null && binding.tempView != null) {
            binding.tempView.setOnClickListener(v -> {
                onBackClick(this, v);
            });
        }

        if (binding != null && binding.fullScreenLayout != null) {
            binding.fullScreenLayout.setOnClickListener(v -> {
                onFullscreenClick(this, v);
            });
        }

        if (binding != null && binding.sendText != null) {
            binding.sendText.setOnClickListener(v -> {
                onSubmitClick(this, v);
            });
        }
    }


    public static final void onBackClick(CommentEditActivity activity, View view) {
        activity.finish();
    }


    // finish only schedules the close, so the bean can still be filled and passed on after it; the
    // panel state is reset first.
    public static final void onFullscreenClick(CommentEditActivity activity, View view) {
        PanelSwitchHelper adapter = activity.getPanelManager();
        if (adapter != null) {
            adapter.resetState();
        }
        activity.finish();


        SubmitCommentBean bean = activity.getCommentBean();
        if (bean != null) {
            EditPhotoLayout photoLayout = activity.getPhotoLayout();
            bean.commentImages = photoLayout != null ? photoLayout.getImageData() : null;
        }

        SubmitCommentBean submitBean = activity.getCommentBean();
        if (submitBean != null) {
            EditText editText = activity.getEditText();
            submitBean.commentMessage = String.valueOf(editText != null ? editText.getText() : null);
        }

        // Sends the same hint, length limits and bean, so the full editor opens with the text and
        // images saved just above.
        CommentInputActivity.Companion.launch(activity, CommentEditFullActivity.class, activity.getHint(), activity.getMaxLength(), activity.getMinLength(), activity.getCommentBean());

    }

    // Trims the text only to validate it: "  hi " becomes "hi" and goes ahead, while spaces alone
    // show the empty-input toast. The trimmed string is never passed to submitComment.
    public static final void onSubmitClick(CommentEditActivity activity, View view) {
        EditText editText = activity.getEditText();
        Editable editable = editText != null ? editText.getText() : null;
        String content = editable != null ? editable.toString() : null;
        if (content != null) {
            content = StringsKt.trim(content).toString();
        }
        if (content == null || content.length() == 0) {
            content = "";
        }

        if (content.length() == 0) {
            ToastUtils.showToast("请输入内容");
            return;
        }

        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            return;
        }

        // The dialog stays up until SubmitCallback dismisses it when submitComment reports its
        // result.
        activity.showWaitDialog();
        activity.submitComment(activity, new SubmitCallback(activity));

    }


    @Override
    public void onStart() {
        super.onStart();
        // Panels are set up on each start, after onCreate has registered the views.
        initPanels(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with a slide out to the bottom; 0 means no enter
        // animation for the screen below.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public void onClick(@Nullable View v) {
        // Clicks that reach this activity as a listener are passed to the inherited handleClick,
        // together with the activity.
        handleClick(v, this);
    }


}
