/*
 * The full-screen comment editor, opened from CommentEditActivity with the draft already stored in
 * the comment bean. It puts a larger layout, including a bottom content area, into the inherited
 * input state and wires cancel and send. Cancel always goes to confirmExit. The back key goes
 * there only when the panel switcher does not take it. Send uses the same blank and network checks
 * as the compact editor and submits with a FullSubmitCallback that closes the screen on success.
 */
package com.qihoo.wargame.uimodule.comment.input;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import app.comment.input.CommentInputActivity;
import app.binding.RelativeCommentPanelBinding;
import app.route.AppUtils;
import app.widget.ToastUtils;

import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wg.wows.R;

import com.effective.android.panel.PanelSwitchHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressLint({"SetTextI18n"})
public final class CommentEditFullActivity extends CommentInputActivity implements View.OnClickListener {
    @NotNull
    public Map<Integer, View> viewCache4 = new LinkedHashMap();
    @Nullable
    public RelativeCommentPanelBinding binding;
    @Nullable
    public Integer savedIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is on here, while the compact editor turns it off.
        setFullScreen(true);

        binding = DataBindingUtil.setContentView(this, R.layout.dialog_edit_comment_layout_full);
        setEditText(binding != null ? binding.mentionEditText : null);
        setSendButton(binding != null ? binding.sendText : null);
        setRootView(binding != null ? binding.getRoot() : null);
        setToolbarIcon(binding != null ? binding.keyboardButton : null);
        // Only this editor registers a bottom layout with the inherited state.
        setBottomLayout(binding != null ? binding.contentLayout : null);
        setPhotoLayout(binding != null ? binding.editPhotoLayout : null);
        setExtraIcon(binding != null ? binding.photoIcon : null);

        EditPhotoLayout photoLayout = getPhotoLayout();
        if (photoLayout != null) {
            photoLayout.setVerticalItemDecoration(true);
        }

        initView(this);
        setIconClickListeners(this);

        if (binding != null && binding.cancelText != null) {
            binding.cancelText.setOnClickListener(v -> {
               onCloseClick(this, v);
            });
        }

        if (binding != null && binding.sendText != null) {
            binding.sendText.setOnClickListener(v -> {
                onSubmitClick(this, v);
            });
        }

    }


    // Does not finish directly; leaving is left to confirmExit.
    public static final void onCloseClick(CommentEditFullActivity activity, View view) {
        activity.confirmExit(activity);
    }


    // Trimmed text that is empty shows a toast and nothing is sent; otherwise a network check runs
    // before the wait dialog and the submit.
    public static final void onSubmitClick(CommentEditFullActivity activity, View view) {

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
        } else {
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToastResource(R.string.yangxi_netmsg);
                return;
            }
            activity.showWaitDialog();
            activity.submitComment(activity, new FullSubmitCallback(activity));

        }

    }


    @Override
    public void onStart() {
        super.onStart();
        initPanels(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // The panel switcher handles back first; default handling runs only when it does not consume
    // the event.
    @Override
    public void onBackPressed() {
        PanelSwitchHelper adapter = getPanelManager();
        if (adapter != null && adapter.hookSystemBackByPanelSwitcher()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, @Nullable KeyEvent event) {
        // The back key goes to the panel switcher first and then to the exit
        // confirmation. No key is passed on to super here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PanelSwitchHelper adapter = getPanelManager();
            if (adapter != null && adapter.hookSystemBackByPanelSwitcher()) {
                return true;
            }
            confirmExit(this);
        }
        // False reports the key as not handled, including a back press that has just opened the
        // exit confirmation.
        return false;
    }

    @Override
    public void onClick(@Nullable View v) {
        handleClick(v, this);
    }

}
