/*
 * Runs the full-screen comment editor for a community post, which the compact panel opens with its
 * bean. onCreate registers the bound views with the CommentInputActivity base, restores any text
 * and images carried in the bean, and wires the cancel, send and battle buttons. initAtFeature
 * then loads permissions to decide whether the mention bar shows and which name it inserts. Battle
 * selection and clearing run through BattleSelectCallback and BattleClearCallback, which reach the
 * controller and binding through the static access$ methods. Sending goes through a lazily built
 * PostCommentController, and when the sent message mentions the loaded name, the result is posted
 * on EventBus before the editor closes.
 */
package com.qihoo.wargame.uimodule.main.community.replay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.binding.RelativeCommentTitleBinding;

import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;
import com.qihoo.wargame.uimodule.main.community.bean.SubmitCommunityCommentBean;
import com.qihoo.wargame.view.CornerRelativeLayout;
import com.qihoo.wg.wows.R;

import community.post.PostCommentController;

import app.tabs.ViewExtensionsKt;

import org.greenrobot.eventbus.EventBus;

import app.comment.input.CommentInputActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import app.community.model.JsonObjectHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import com.effective.android.panel.PanelSwitchHelper;

import app.router.AppRouter;

import app.widget.ToastUtils;

import app.route.AppUtils;

@SuppressLint("SetTextI18n")
public final class PostCommentEditFullActivity extends CommentInputActivity implements View.OnClickListener {

    @NotNull
    public final Lazy controller$delegate;
    /**
     * Name from the aiTank permission entry, inserted by the mention bar. It stays empty when no
     * such entry sets it, and while it is empty the mention check in onSubmitResult is off.
     */
    @NotNull
    public String atName = "";

    @NotNull
    public Map<Integer, View> viewMap;

    public PostCommentEditFullActivity() {
        super();
        viewMap = new LinkedHashMap<>();

        final class ControllerInitializer extends Lambda<PostCommentController> implements Function0<PostCommentController> {
            ControllerInitializer() {
                super(0);
            }

            @Override
            @NotNull
            public final PostCommentController invoke() {
                return new PostCommentController(PostCommentEditFullActivity.this);
            }
        }
        // getController builds the controller for this activity on first use, which is
        // initAtFeature during onCreate at the latest, and returns that same instance afterwards.
        this.controller$delegate = LazyKt.lazy(new ControllerInitializer());
    }


    /**
     * Set in onCreate. Every lookup null-checks it, and the base setters receive null when it is
     * null.
     */
    @Nullable
    public RelativeCommentTitleBinding binding;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes true, unlike the compact panel. setBottomLayout below registers contentLayout,
        // which the compact panel never sets.
        setFullScreen(true);
        binding = (RelativeCommentTitleBinding) DataBindingUtil.setContentView(this, R.layout.post_dialog_edit_comment_layout_full);
        setEditText(binding != null ? binding.mentionEditText : null);
        setSendButton(binding != null ? binding.sendText : null);
        setRootView(binding != null ? binding.getRoot() : null);
        setToolbarIcon(binding != null ? binding.keyboardButton : null);
        setBottomLayout(binding != null ? binding.contentLayout : null);
        setPhotoLayout(binding != null ? binding.editPhotoLayout : null);
        setExtraIcon(binding != null ? binding.battleIcon : null);
        EditPhotoLayout photoLayout = getPhotoLayout();
        if (photoLayout != null) {
            // Photos here use the vertical item decoration instead of the compact panel's
            // horizontal layout.
            photoLayout.setVerticalItemDecoration(true);
        }
        initView(this);
        setIconClickListeners(this);

        Intent intent = getIntent();
        // This is the bean carried over from the compact panel. When it is present, its message is
        // shown through EmojiTextHelper and its images are added again, so editing continues from
        // where it stopped.
        final SubmitCommunityCommentBean bean = (SubmitCommunityCommentBean) (intent != null ? intent.getSerializableExtra("beanCommentCommunityContent") : null);
        if (bean != null) {
            EmojiTextHelper.setEmojiText(getEditText(), bean.getCommentMessage(), false);
            EditText editText = getEditText();
            if (editText != null) {
                EditText editText1 = getEditText();
                // Moves the cursor to the end of the restored text; for example, a 12-character
                // message puts the selection at 12.
                editText.setSelection(String.valueOf(editText1 != null ? editText1.getText(): null).length());
            }
            EditPhotoLayout photoLayout1 = getPhotoLayout();
            if (photoLayout1 != null) {
                photoLayout1.addImages(bean.getCommentImages(), null);
            }
        }

        RelativeCommentTitleBinding binding = this.binding;
        if (binding != null) {
            View tvCancel = binding.cancelText;
            if (tvCancel != null) {
                final PostCommentEditFullActivity postCommentEditFullActivity = this;
                tvCancel.setOnClickListener(v -> onBackClick(postCommentEditFullActivity, v));
            }
        }
        RelativeCommentTitleBinding binding2 = this.binding;
        if (binding2 != null) {
            View sendButton = binding2.sendText;
            if (sendButton != null) {
                final PostCommentEditFullActivity postCommentEditFullActivity = this;
                sendButton.setOnClickListener(v -> onSubmitClick(postCommentEditFullActivity, bean, v));
            }
        }
        // cornerLayout is captured here and handed to the battle callbacks, which fill and empty
        // it.
        CornerRelativeLayout layout = null;
        RelativeCommentTitleBinding binding3 = this.binding;
        if (binding3 != null) {
            layout = binding3.cornerLayout;
        }
        if (binding3 != null) {
            View viewById = binding3.keyboardIcon;
            if (viewById != null) {
                final PostCommentEditFullActivity postCommentEditFullActivity = this;
                final CornerRelativeLayout battleLayout = layout;
                // The keyboardIcon view starts battle loading; the chosen battle comes back
                // through BattleSelectCallback.
                viewById.setOnClickListener(v -> onBattleClick(postCommentEditFullActivity, battleLayout, v));
            }
        }
        // Called after setEditText, so addMentionHighlighter receives the bound edit text.
        initAtFeature();
    }

    /**
     * Asks the controller for permissions and lets PermissionsCallback pick the mention name. It
     * then attaches mention highlighting to the edit text and makes a tap on the mention bar
     * insert the name.
     */
    public final void initAtFeature() {
        final class PermissionsCallback extends Lambda implements Function1 {
            PermissionsCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object object) {
                onPermissionsLoaded((ArrayList) object);
                return Unit.INSTANCE;
            }

            public final void onPermissionsLoaded(@Nullable ArrayList<BeanPermissions> list) {
                if (list != null) {
                    for (BeanPermissions permissions : list) {
                        // An aiTank entry stores its name in atName and shows the bar with that
                        // text; any other entry clears atName and hides the bar.
                        if (Intrinsics.areEqual(permissions.getType(), "aiTank")) {
                            atName = String.valueOf(permissions.getName());
                            RelativeCommentTitleBinding binding = PostCommentEditFullActivity.this.binding;
                            TextView textView = null;
                            if (binding != null) {
                                textView = binding.aiteText;
                            }
                            if (textView != null) {
                                textView.setText(atName);
                            }
                            RelativeCommentTitleBinding binding2 = PostCommentEditFullActivity.this.binding;
                            if (binding2 != null) {
                                RelativeLayout rl_aite_ai = binding2.titleBarLayout;
                                if (rl_aite_ai != null) {
                                    ViewExtensionsKt.setVisible(rl_aite_ai);
                                }
                            }
                        } else {
                            atName = "";
                            RelativeCommentTitleBinding binding = PostCommentEditFullActivity.this.binding;
                            if (binding != null) {
                                RelativeLayout rl_aite_ai = binding.titleBarLayout;
                                if (rl_aite_ai != null) {
                                    ViewExtensionsKt.setGone(rl_aite_ai);
                                }
                            }
                        }
                    }
                }
                // Runs even for a null list, passing the current atName, which starts empty, as
                // the highlight keyword.
                getController().setMentionKeyword(atName);
            }
        }
        getController().loadPermissions(this, new PermissionsCallback());
        getController().addMentionHighlighter(getEditText());

        RelativeCommentTitleBinding binding = this.binding;
        if (binding != null) {
            View rl_aite_ai = binding.titleBarLayout;
            if (rl_aite_ai != null) {
                final PostCommentEditFullActivity postCommentEditFullActivity = this;
                rl_aite_ai.setOnClickListener(v -> insertAtMention(postCommentEditFullActivity, v));
            }
        }
    }

    public static final void insertAtMention(PostCommentEditFullActivity postCommentEditFullActivity, View view) {
        if (postCommentEditFullActivity.getEditText() != null) {
            int start = postCommentEditFullActivity.getEditText() != null ?
                    postCommentEditFullActivity.getEditText().getSelectionStart() : 0;
            String insertText = "@" + postCommentEditFullActivity.atName + " ";
            EditText editText = postCommentEditFullActivity.getEditText();
            if (editText != null) {
                Editable text = editText.getText();
                if (text != null) {
                    text.insert(start, insertText);
                }
            }
        }
    }

    /**
     * Text that is empty or only whitespace shows a prompt toast; for example, three spaces trim
     * to length 0 and are rejected. The untrimmed text is what gets sent. No network shows a toast
     * and sends nothing.
     */
    public static final void onSubmitClick(final PostCommentEditFullActivity postCommentEditFullActivity, SubmitCommunityCommentBean beanCommentCommunityContent, View v) {
        EditText editText = postCommentEditFullActivity.getEditText();
        Editable text = editText != null ? editText.getText() : null;
        final String msg = text != null ? text.toString() : "";
        if (msg != null && StringsKt.trim((CharSequence) msg).toString().length() == 0) {
            ToastUtils.showToast("请输入内容");
            return;
        }

        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            return;
        }
        postCommentEditFullActivity.showWaitDialog();
        PostCommentController controller = postCommentEditFullActivity.getController();
        EditPhotoLayout photoLayout = postCommentEditFullActivity.getPhotoLayout();
        // msg is handed to onSubmitResult, so the mention check runs on exactly the text that was
        // sent.
        controller.submitComment(msg, photoLayout, beanCommentCommunityContent, object -> onSubmitResult(postCommentEditFullActivity, msg, object));
    }

    public static final void onSubmitResult(PostCommentEditFullActivity postCommentEditFullActivity, String msg, JSONObject it) {
        try {
            postCommentEditFullActivity.dismissWaitDialog();
            if (it != null) {
                // The trailing space is part of the match, and the match is case-sensitive. With
                // atName Bot, "hi @Bot thanks" matches, but a message ending in "@Bot" does not.
                if (postCommentEditFullActivity.atName.length() > 0 && StringsKt.contains(msg, "@" + postCommentEditFullActivity.atName + " ", false)) {
                    it.put("contains_ai", true);
                    it.put("reload_webView", false);
                    // The flagged response is wrapped by JsonObjectHolder.FACTORY and posted on
                    // the default EventBus before the editor finishes.
                    EventBus.getDefault().post(JsonObjectHolder.FACTORY.create(it));
                }
                postCommentEditFullActivity.finish();
            }
        } catch (JSONException e) {
            // A JSONException from put leaves this callback unchecked and unwrapped after the
            // dialog is already dismissed, and finish is skipped.
            throw sneakyThrow(e);
        }
    }

    public static final void onBackClick(PostCommentEditFullActivity postCommentEditFullActivity, View v) {
        // Cancel goes through the base confirmExit instead of finishing directly.
        postCommentEditFullActivity.confirmExit(postCommentEditFullActivity);
    }

    public static final void onBattleClick(final PostCommentEditFullActivity postCommentEditFullActivity, final CornerRelativeLayout layout, View view) {
        // Each click builds a new BattleSelectCallback bound to the cornerLayout captured in
        // onCreate.
        postCommentEditFullActivity.getController().loadBattleInfo(postCommentEditFullActivity, new PostCommentEditFullActivity$BattleSelectCallback(postCommentEditFullActivity, layout));
    }

    /**
     * Static accessors for the activity's state. The battle callbacks reach the controller and
     * binding through access$getController and access$getBinding$p.
     */
    public static final String access$getAtName$p(PostCommentEditFullActivity activity) {
        return activity.atName;
    }

    public static final RelativeCommentTitleBinding access$getBinding$p(PostCommentEditFullActivity activity) {
        return activity.binding;
    }

    public static final PostCommentController access$getController(PostCommentEditFullActivity activity) {
        return activity.getController();
    }

    public static final void access$setAtName$p(PostCommentEditFullActivity activity, String atName) {
        activity.atName = atName;
    }

    public final PostCommentController getController() {
        return (PostCommentController) this.controller$delegate.getValue();
    }

    @Override
    public void onClick(@Nullable View v) {
        // Clicks on views registered through setIconClickListeners(this) are routed to the base
        // handleClick.
        handleClick(v, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, @Nullable KeyEvent event) {
        // The back key goes to the panel switcher first and then to the exit
        // confirmation. super.onKeyDown is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PanelSwitchHelper panelManager = getPanelManager();
            if (panelManager != null && panelManager.hookSystemBackByPanelSwitcher()) {
                return true;
            }
            confirmExit(this);
        }

        // Any key other than back, and a back key that reached confirmExit, returns false.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Lets the panel switcher take the back press first. Only when it declines does the
        // default handling run, and this path has no exit confirmation.
        PanelSwitchHelper panelManager = getPanelManager();
        if (panelManager != null && panelManager.hookSystemBackByPanelSwitcher()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onBroadcastReceiver(@NotNull String action, @NotNull Bundle bundle) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        super.onBroadcastReceiver(action, bundle);
        // On the ACTION_LOGINOUT action, the login screen is opened through AppRouter after the
        // base handling has run.
        if (Intrinsics.areEqual("ACTION_LOGINOUT", action)) {
            AppRouter.startSimCardLogin(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Panels are initialised on every onStart, as in the compact panel.
        initPanels(this);
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
