/*
 * Shows a dialog view with one button per login method configured for this dialog's scene, plus a
 * close button. The constructor inflates the layout into the dialog itself, and bindBundle wires
 * the close button and fills the button container through addLoginButtons, which hands each
 * inflated item to bindLoginButton. A button click dismisses the dialog, and then handleLogin
 * calls the stored AuthCallback. For the listed third-party types it first needs the protocol
 * checkbox flag, or it shows a toast or a license prompt. setAuthClickListener must be called
 * before any click starts a login.
 */
package com.qihoo360.accounts.ui.v;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import auth.ChannelRegistry;
import auth.LoginChannel;
import auth.LoginManager;

import com.qihoo360.accounts.api.util.QHStatManager;

import account.config.LoginMethodConfig;

import account.ui2.AuthClickHost;
import account.ui2.AuthHandler;

import account.ui.LeakWarningDialog;

import auth2.LoginHandler;

import app.host.AccountPageHost;

import app.ui.inflate.ResourceUtils;

import java.util.ArrayList;

import app.login.provider.LoginProvider;
import app.login.provider.LoginProviderRegistry;
import app.login.provider.WeixinProvider;

import app.res.LayoutIds;
import app.res.ViewIds;

import account.ui.ClickThrottle;

import account.ui3.DensityUtils;
import account.ui3.DialogManager;

/**
 * Authorization login dialog.
 * 
 */
public class AuthLoginDialog extends BaseDialogView implements AuthClickHost {

    /**
     * handleLogin calls this instead of showing the license prompt when the protocol hint flag is
     * enabled in the arguments.
     */
    public interface ToastListener {
        void show();
    }

    /**
     * Root of the inflated layout; while it is null, bindBundle binds nothing.
     */
    public ViewGroup container;
    //登陆回调
    public AuthCallback authListener;
    /**
     * Fixed at construction; the button whose provider name matches it shows the default tag.
     */
    public final String defaultLoginType;

    public View closeButton;
    /**
     * handleLogin and isProtocolChecked read this at click time, so it holds whatever bundle
     * bindBundle last received.
     */
    public Bundle arguments;

    public ToastListener toastListener;

    public AuthLoginDialog(AccountPageHost fragment, Bundle arguments) {
        super(fragment, arguments);

        defaultLoginType = new LeakWarningDialog(
                fragment.getAppViewActivity()).getLoginType();

        // Inflating with a root attaches the layout to this view and returns it, so container is
        // the dialog itself.
        container = (ViewGroup) LayoutInflater.from(fragment.getAppViewActivity()).inflate(LayoutIds.authLoginDialog, this);
        bindBundle(arguments);

    }

    @Override
    public String getViewName() {
        return "qihoo_account_other_login_dialog_view";
    }

    public void bindBundle(Bundle arguments) {
        this.arguments = arguments;
        // Without a host or a layout only the arguments are stored, and no buttons are bound.
        if (fragment == null || container == null) {
            return;
        }

        closeButton = container.findViewById(ViewIds.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed by its view name, the same key getViewName returns.
                DialogManager.shared().dismissDialog(
                    "qihoo_account_other_login_dialog_view");
                QHStatManager.getInstance().onEvent("moreLogin_close_button");
            }
        });

        ViewGroup weiboLogin = (ViewGroup) container
                .findViewById(ViewIds.loginContainer);
        // The view name doubles as the login scene passed to the method config.
        addLoginButtons(weiboLogin, "qihoo_account_other_login_dialog_view");
    }

    /**
     * Handle login.
     *
     * @param loginType          login type
     * @param authHandler        login handler
     * @param isProtocolChecked 是否选中了协议
     */
    public final void handleLogin(final String loginType, final AuthHandler authHandler, boolean isProtocolChecked) {
        // Empty or null types are ignored, and no callback runs.
        if (TextUtils.isEmpty(loginType)) {
            return;
        }
        // The six listed third-party types need protocol agreement. Every other type goes straight
        // to authListener.
        switch (loginType) {
            case "google":
            case "facebook":
            case "weixin":
            case "Sina":
            case "qq":
            case "douyin":
                // If the protocol is checked, login starts at once. Otherwise an enabled hint with
                // a toast listener only shows the toast and stops. In any other case the license
                // prompt decides.
                if (isProtocolChecked) {
                    authListener.onAuth(loginType, authHandler);
                } else if (arguments.getBoolean("qihoo_account_protocol_hint_enable", false)
                    && toastListener != null) {
                    toastListener.show();
                } else {
                    showLicensePrompt(arguments, new CommonPromptDialog.OnPromptClickListener() {
                        @Override
                        public void onPromptButtonClick(View view, int type) {
                            // Only button type 2 continues the login; any other choice leaves it
                            // unstarted.
                            if (type == 2) {
                                authListener.onAuth(loginType, authHandler);
                            }
                        }
                    });
                }
                break;
            default:
                authListener.onAuth(loginType, authHandler);
                break;
        }
    }

    /**
     * 检查协议是否已经勾选
     *
     * @param loginType 登陆类型
     * @return true is checked
     */
    public final boolean isProtocolChecked(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return false;
        }
        boolean isProtocolChecked = false;
        switch (loginType) {
            case "google":
            case "facebook":
            case "weixin":
            case "Sina":
            case "qq":
            case "douyin":
                // For the six third-party types the checkbox state comes from the arguments and
                // defaults to unchecked.
                isProtocolChecked = arguments.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
                break;
            default:
                // Other types report false, but handleLogin's default branch ignores the flag for
                // them.
                isProtocolChecked = false;
                break;
        }
        return isProtocolChecked;
    }

    /**
     * 显示协议弹窗
     */
    public final void showLicensePrompt(Bundle arguments, CommonPromptDialog.OnPromptClickListener listener) {
        // The prompt goes into the activity's container through DialogManager under its own key.
        FrameLayout viewGroup = fragment.getAppViewActivity().getContainer();
        LicensePromptDialog dialog = (LicensePromptDialog) DialogManager.shared().showDialog(
            fragment, viewGroup,
            "qihoo_account_license_prompt_view", arguments);
        int sizeOfViewHeight = arguments.getInt("qihoo_account_parent_height", 0);
        // A zero or missing parent height keeps the prompt's own layout; otherwise the prompt is
        // pinned to the bottom with that height.
        if (sizeOfViewHeight != 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialog.getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            params.height = sizeOfViewHeight;
        }
        // The listener receives the prompt's button clicks; handleLogin passes one that logs in on
        // type 2.
        dialog.setOnClickEvent(listener);
    }

    /**
     * 报告点击
     *
     * @param loginType 登陆类型
     */
    public final void reportLoginClick(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return;
        }
        // Each third-party type maps to its own analytics event; unknown types send nothing.
        switch (loginType) {
            case "Sina":
                QHStatManager.getInstance().onEvent("moreLogin_weibo_button");
                break;
            case "weixin":
                QHStatManager.getInstance().onEvent("moreLogin_wechat_button");
                break;
            case "qq":
                QHStatManager.getInstance().onEvent("moreLogin_qq_button");
                break;
            case "facebook":
                QHStatManager.getInstance().onEvent("moreLogin_facebook_button");
                break;
            case "google":
                QHStatManager.getInstance().onEvent("moreLogin_google_button");
                break;
            case "douyin":
                QHStatManager.getInstance().onEvent("moreLogin_douyin_button");
                break;
            default:
                break;
        }
    }

    /**
     * Bind the login button.
     *
     * @param button             login button
     * @param loginType login type
     */
    public final void bindLoginButton(View button, final String loginType) {
        LoginHandler loginHandler;
        LoginProvider provider = LoginProviderRegistry
                .getInstance().createProvider(loginType);
        // Without a provider the item stays as inflated, with no icon, label or click listener.
        if (provider == null) {
            return;
        }
        //微信接口需要传入Context
        if ("weixin".equals(provider.getName())) {
            ((WeixinProvider) provider).context = container.getContext();
        }
        // Visibility is set only when the provider's login view is enabled. The button shows when
        // a LoginManager channel exists and the registered channel is available; otherwise it is
        // hidden. A disabled login view keeps the inflated visibility.
        if (provider.createLoginView().isLoginEnabled()) {
            loginHandler = LoginManager.getInstance(
                    container.getContext().getApplicationContext())
                    .getChannel(provider.getName());
            LoginChannel loginChannel =
                    ChannelRegistry.get(provider.getName());
            if (loginHandler != null && loginChannel.isAvailable()) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }

        ImageView imageView = (ImageView) button
                .findViewById(ViewIds.loginIcon);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageDrawable(ResourceUtils.getDrawable(button.getContext(),
                                                                 provider.getSelectedIconResId
                                                                                         ()));
        TextView textView = (TextView) button
                .findViewById(ViewIds.loginLabel);
        textView.setText(ResourceUtils.getString(button.getContext(),
                                                       provider.getLabelResId()));

        // Marks the item whose provider name equals defaultLoginType.
        if (isDefaultLoginType(provider.getName())) {
            button.findViewById(ViewIds.defaultLoginTag).setVisibility(
                    View.VISIBLE);
        } else {
            button.findViewById(ViewIds.defaultLoginTag).setVisibility(
                    View.GONE);
        }

        final LoginProvider finalProvider = provider;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat clicks are dropped before anything runs, including the analytics
                // event.
                if (ClickThrottle.isRapidClick()) {
                    return;
                }
                // Without an auth listener the dialog stays open and no login starts, but the
                // click is still reported.
                if (authListener != null) {

                    // The dialog closes before the login path runs, even when that path then stops
                    // at a toast or a declined prompt.
                    DialogManager.shared().dismissDialog(
                            "qihoo_account_other_login_dialog_view");

                    handleLogin(finalProvider.getName(),
                                finalProvider.createLoginView(), isProtocolChecked(finalProvider.getName()));
                }
                reportLoginClick(finalProvider.getName());
            }
        });
    }

    /**
     * Add login buttons.
     * 
     * @param container 需要添加添加按钮的容器
     */
    public void addLoginButtons(ViewGroup container, String loginScene) {
        boolean isLandscape = container.getContext()
                .getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ArrayList<String> loginTypeList = LoginMethodConfig.getInstance().getMethodsFor(
                loginScene);
        // Positions below come from indexOf on this copy, which finds the first match, so a
        // repeated type takes the position of its first occurrence.
        ArrayList<String> mLoginType = new ArrayList<String>();
        mLoginType.addAll(loginTypeList);

        for (String loginType : mLoginType) {
            // In landscape this type gets no item at all.
            if (isLandscape && loginType.equals("qq")) {
                continue;
            }
            View v;
            v = LayoutInflater.from(container.getContext()).inflate(
                LayoutIds.authLoginItem,container,false);

            // For a list of three types, the item at index 0 gets a 10 dp top margin and the item
            // at index 2 hides its divider. The cast requires container to produce LinearLayout
            // params.
            if (mLoginType.indexOf(loginType) == 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v
                        .getLayoutParams();
                layoutParams.setMargins(0, DensityUtils.dip2px(
                        container.getContext(), 10), 0, 0);
            }
            if (mLoginType.indexOf(loginType) == mLoginType.size() - 1) {
                v.findViewById(ViewIds.loginDivider).setVisibility(
                        View.GONE);
            }
            // The item is added before binding, and bindLoginButton may then hide it.
            container.addView(v);
            bindLoginButton(v, loginType);
        }
    }
    
    /**
     * Auth login default login type
     */
    public final boolean isDefaultLoginType(String loginType) {
        // loginType must be non-null; bindLoginButton passes provider names.
        if (loginType.equals(defaultLoginType)) {
            return true;
        } else {
            return false;
        }
    }

    // 接口区
    @Override
    public void setAuthClickListener(AuthCallback listener) {
        // Until this is set, button clicks report the event but start no login.
        authListener = listener;
    }

    /**
     * Set toast listener.
     * 
     * @param listener listener
     */
    public void setShowToastListener(ToastListener listener) {
        // handleLogin checks this for null; when it is absent, the license prompt is shown even if
        // the hint flag is on.
        this.toastListener = listener;
    }

}
