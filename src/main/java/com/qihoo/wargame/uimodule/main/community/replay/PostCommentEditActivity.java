/*
 * Runs the compact comment panel for a community post. It inflates the panel layout, registers its
 * views with the CommentInputActivity base, then wires the close, expand and send buttons. The
 * post being replied to arrives as a serializable extra under beanCommentCommunityContent, and
 * onCreate reads it once so that the expand and send handlers capture the same bean. Expanding
 * copies the typed text and picked images into that bean and relaunches it in
 * PostCommentEditFullActivity through the nested Launcher. Sending goes through a lazily built
 * PostCommentController and closes the panel when a result comes back.
 */
package com.qihoo.wargame.uimodule.main.community.replay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import app.binding.CommentPanelBinding;

import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.bean.SubmitCommunityCommentBean;
import com.qihoo.wg.wows.R;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarXKt;

import community.post.PostCommentController;

import app.comment.input.CommentInputActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import com.effective.android.panel.PanelSwitchHelper;

import app.widget.ToastUtils;

import app.route.AppUtils;

@SuppressLint("SetTextI18n")
public final class PostCommentEditActivity extends CommentInputActivity implements View.OnClickListener {

    /**
     * Lazy holder for the PostCommentController; it is read only through getController, so the
     * controller exists only after the first send.
     */
    @NotNull
    public final Lazy controller$delegate;
    @NotNull
    public Map<Integer, View> viewMap;
    /**
     * Single static Launcher instance; onExpandClick uses it to open PostCommentEditFullActivity
     * with the carried-over bean.
     */
    @NotNull
    public static final Launcher launcher = new Launcher(null);
    /**
     * Set in onCreate by DataBindingUtil. Every later view lookup null-checks it, and each base
     * setter receives null when it is null.
     */
    @Nullable
    public CommentPanelBinding binding;
    @Nullable
    public Boolean stateFlag = Boolean.FALSE;

    public PostCommentEditActivity() {
        super();
        viewMap = new LinkedHashMap<>();

        final class ControllerInitializer extends Lambda<PostCommentController> implements Function0<PostCommentController> {
            ControllerInitializer() {
                super(0);
            }

            @Override
            @NotNull
            public final PostCommentController invoke() {
                return new PostCommentController(
                        PostCommentEditActivity.this
                );
            }
        }
        // The controller is built on the first getController() call, not in the constructor, and
        // is bound to this activity.
        this.controller$delegate = LazyKt.lazy(new ControllerInitializer());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Only API 26 leaves the orientation free. This is set before super.onCreate runs.
        setRequestedOrientation(
                Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        );
        super.onCreate(savedInstanceState);
        // Passes false, so this panel stays non-full-screen; PostCommentEditFullActivity passes
        // true.
        setFullScreen(false);
        binding = (CommentPanelBinding) DataBindingUtil.setContentView(
                this, R.layout.post_dialog_edit_comment_layout
        );
        // The edit text, send button, root, toolbar icon, photo layout and extra icon are all
        // registered with the base before initView and setIconClickListeners are called further
        // down.
        setEditText(
                binding != null ?
                        binding.mentionEditText :
                        null
        );
        setSendButton(
                binding != null ?
                        binding.sendText :
                        null
        );
        setRootView(
                binding != null ?
                        binding.getRoot() :
                        null
        );
        setToolbarIcon(
                binding != null ?
                        binding.keyboardButton :
                        null
        );
        setPhotoLayout(
                binding != null ?
                        binding.editPhotoLayout :
                        null
        );
        setExtraIcon(
                binding != null ?
                        binding.photoIcon :
                        null
        );
        EditPhotoLayout photoLayout = getPhotoLayout();
        if (photoLayout != null) {
            // The compact panel shows picked photos in a horizontal row.
            photoLayout.setupHorizontalLayout();
        }
        // Applies the StatusBarConfigurer singleton, which sets fitWindow to false on the status
        // bar config.
        UltimateBarXKt.statusBarOnly(
                this, PostCommentEditActivity$StatusBarConfigurer.INSTANCE
        );
        initView(this);
        setIconClickListeners(this);

        // This is null when the extra is missing. A null bean is passed unchanged to both the
        // expand and the submit handlers.
        final SubmitCommunityCommentBean beanCommentCommunityContent = (SubmitCommunityCommentBean) getIntent().getSerializableExtra(
                "beanCommentCommunityContent"
        );
        CommentPanelBinding binding = this.binding;
        if (binding != null) {
            View ivClose = binding.tempView;
            if (ivClose != null) {
                final PostCommentEditActivity postCommentEditActivity = this;
                // Closing only finishes the activity; the overridden finish adds the slide-down
                // exit animation.
                ivClose.setOnClickListener(v -> onCloseClick(postCommentEditActivity, v));
            }
        }
        CommentPanelBinding binding2 = this.binding;
        if (binding2 != null) {
            View ivZoomIn = binding2.fullScreenIcon;
            if (ivZoomIn != null) {
                ivZoomIn.setOnClickListener(v ->
                        onExpandClick(this, beanCommentCommunityContent, v)
                );
            }
        }
        CommentPanelBinding binding3 = this.binding;
        if (binding3 != null) {
            View sendButton = binding3.sendText;
            if (sendButton != null) {
                final PostCommentEditActivity postCommentEditActivity = this;
                sendButton.setOnClickListener(v -> onSubmitClick(postCommentEditActivity, beanCommentCommunityContent, v));
            }
        }
    }

    public static final void onCloseClick(
            PostCommentEditActivity postCommentEditActivity, View v
    ) {
        postCommentEditActivity.finish();
    }

    public static final void onExpandClick(
            PostCommentEditActivity postCommentEditActivity, SubmitCommunityCommentBean bean, View v
    ) {
        // The panel switcher is reset before this panel finishes. The current images and text are
        // then copied into the bean, and the full editor starts with the same hint and length
        // limits. When bean is null nothing is copied, and the full editor opens without restored
        // content.
        PanelSwitchHelper panelManager = postCommentEditActivity.getPanelManager();
        if (panelManager != null) {
            panelManager.resetState();
        }
        postCommentEditActivity.finish();
        Launcher launcher = PostCommentEditActivity.launcher;
        if (bean != null) {
            EditPhotoLayout photoLayout = postCommentEditActivity.getPhotoLayout();
            // Both the images and the message overwrite whatever the bean held from an earlier
            // launch, so the full editor always sees the panel's latest state.
            bean.setCommentImages(photoLayout != null ? photoLayout.getImageData() : null);
        }
        if (bean != null) {
            EditText editText = postCommentEditActivity.getEditText();
            bean.setCommentMessage(String.valueOf(editText != null ? editText.getText() : null));
        }
        launcher.start(
                postCommentEditActivity,
                PostCommentEditFullActivity.class,
                postCommentEditActivity.getHint(),
                postCommentEditActivity.getMaxLength(),
                postCommentEditActivity.getMinLength(),
                bean
        );
    }

    /**
     * An empty message returns with no feedback. With no network, a toast is shown and nothing is
     * sent. Otherwise a wait dialog stays up until onSubmitResult runs.
     */
    public static final void onSubmitClick(final PostCommentEditActivity postCommentEditActivity, SubmitCommunityCommentBean beanCommentCommunityContent, View v) {
        EditText editText = postCommentEditActivity.getEditText();
        Editable text = editText != null ? editText.getText() : null;
        String msg = text != null ? text.toString() : null;
        if (msg == null || msg.length() == 0) {
            return;
        }

        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            return;
        }
        postCommentEditActivity.showWaitDialog();
        PostCommentController viewModel = postCommentEditActivity.getController();
        EditPhotoLayout photoLayout = postCommentEditActivity.getPhotoLayout();
        // The controller calls back into onSubmitResult with the JSONObject it produced for this
        // submission.
        viewModel.submitComment(msg, photoLayout, beanCommentCommunityContent, object -> onSubmitResult(postCommentEditActivity, object));
    }

    /**
     * The wait dialog is dismissed in every case. The panel closes only for a non-null result, so
     * a null result leaves the typed text and photos in place for another try.
     */
    public static final void onSubmitResult(PostCommentEditActivity postCommentEditActivity, JSONObject it) {
        postCommentEditActivity.dismissWaitDialog();
        if (it != null) {
            postCommentEditActivity.finish();
        }
    }

    /**
     * The first call builds the controller through the lazy delegate; every later call returns
     * that same instance.
     */
    public final PostCommentController getController() {
        return (PostCommentController) this.controller$delegate.getValue();
    }

    @Override
    public void onClick(@Nullable View v) {
        // Clicks on views registered through setIconClickListeners(this) arrive here and are
        // routed to the base handleClick.
        handleClick(v, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Panels are set up on every onStart, so they are initialised again each time the activity
        // becomes visible.
        initPanels(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Uses no enter animation and push_bottom_out as the exit animation. This also applies
        // when onCloseClick, onExpandClick or onSubmitResult finishes the panel.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    public static final class Launcher {
        public Launcher() {
        }

        /**
         * Takes an unused marker and delegates to the no-argument constructor; the static launcher
         * field calls it with null.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Puts hint, max, min and bean into the Intent under those keys and starts clz from
         * context. Null values are still put. PostCommentEditFullActivity reads the bean back with
         * getSerializableExtra under beanCommentCommunityContent.
         */
        public final void start(@NotNull Activity context, @NotNull Class<?> clz, @Nullable String hint, @Nullable Integer max, @Nullable Integer min, @Nullable SubmitCommunityCommentBean bean) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(clz, "clz");
            Intent intent = new Intent(context, clz);
            intent.putExtra("hint", hint);
            intent.putExtra("max", max);
            intent.putExtra("min", min);
            intent.putExtra("beanCommentCommunityContent", bean);
            context.startActivity(intent);
        }

    }
}
