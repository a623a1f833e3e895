/*
 * Builds and runs the account-and-password login page. onCreateView inflates the layout once and
 * calls initViews, which reads option flags from the argument bundle to set up the title, hint
 * text, forgot-password and register routing, the agreement checkbox and the other-login-methods
 * panel. The bound presenters then drive the page through the LoginView methods: they fill saved
 * accounts, install the login action through setLoginBtnOnClickListener, read the entered account,
 * password and captcha, and report captcha or success. The login click runs the presenter action
 * only when the agreement is checked. If it is not checked, it shows either a delayed hint toast
 * or a license dialog whose confirm button runs the action and ticks the box. mArgsBundle is read
 * by the click handlers and is also written to, so the pages opened by showView see those keys.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import app.host.AccountPageHost;
import app.host.PresenterBinding;

import app.ui.inflate.ResourceUtils;

import account.ui.ClickThrottle;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;

import account.ui2.AuthClickHost;
import account.ui2.ClickableView;
import account.ui2.LoginView;

import account.ui3.DialogManager;
import account.ui3.InputUtils;

import account.ui4.AgreementText;
import account.ui4.CaptchaPanel;
import account.ui4.FullPageTitleBar;
import account.ui4.IconField;
import account.ui4.LoginMethodPanel;
import account.ui4.PasswordField;

import core.presenter.Action;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.base.utils.InputChecker;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.QihooAccountLoginPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

@PresenterBinding({ QihooAccountLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class })
public class QihooAccountLoginViewFragment extends AccountPageHost implements LoginView,
        AuthClickHost, ClickableView {
    private QAccountEditText mQAccountEdit;
    private View mRootView;
    private IconField mAccountInputView;
    private CaptchaPanel mCaptchaInputView;
    private PasswordField mPasswordInputView;

    private View mLoginBtn;
    private TextView mRegisterLinkTV;

    // When false, the account hint switches to the no-mobile text, a login needs an email-valid
    // account, and registration with both add keys at default goes to email registration.
    private boolean mPhoneLoginEnable = true;// 手机号登录

    // Chooses between the find-password entry page and the direct find-password input pages in the
    // forgot-password click handler.
    private boolean mFindPwdEnterEnable = false;

    // The same object passed to onCreateView and replaced on each call; the click handlers read it
    // at click time, so they always use the newest bundle.
    private Bundle mArgsBundle;

    // Parent passed to onCreateView; dialogs attach to this container, its parent or its
    // grandparent, depending on the page mode.
    private ViewGroup mContainer;
    // Kept so the other-login dialog gets the same callback that setAuthClickListener gave the
    // panel; it stays null until that call.
    private AuthClickHost.AuthCallback mAuthClickListener;
    private LoginMethodPanel mAuthLoginInputView;
    private View mInputView;
    private AuthLoginDialog mAuthLoginDialogView;
    private AgreementText mProtocolView;
    private boolean mShowProtocolHint = false; // 控制协议勾选提示方式（点击后弹窗或显示提示框）

    // Precondition: mRootView is inflated and mArgsBundle and mContainer are set, as onCreateView
    // does first. args is the same object as mArgsBundle, so the current-page key written here is
    // visible to every later showView.
    private void initViews(final Bundle args) {
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);
        args.putString("qihoo_account_current_page", "qihoo_account_login_view");
        // initFullConfigure has an empty body in this class; it is public and non-final, so a
        // subclass can override it to react to the page mode.
        initFullConfigure(isFullScreen());

        // setup title bar
        FullPageTitleBar titleBar = new FullPageTitleBar(this, mRootView, args);
        // Full-screen mode also sets a subtitle, and only in that mode is the last argument of
        // setTitleWithFallback true.
        if (isFullScreen()) {
            titleBar.setTitleWithFallback(mArgsBundle, "qihoo_accounts_account_login_title", StringRes.login_title, true);

            String thirdPartQuickLoginDes = ResourceUtils.getString(mActivity,
                    StringRes.login_subtitle);
            titleBar.setSubtitleText(mArgsBundle, thirdPartQuickLoginDes);
        } else {
            titleBar.setTitleWithFallback(mArgsBundle, "qihoo_accounts_account_login_title", StringRes.login_title, false);
        }

        titleBar.setupLogo(args);

        // Tapping empty space on the page hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });
        mQAccountEdit = (QAccountEditText) mRootView.findViewById(ViewIds.account_edit);
        final View rootView = mRootView.findViewById(ViewIds.login_content);
        mInputView = mRootView.findViewById(ViewIds.input_view);

        // The dropdown width comes from mInputView's measured width, which is 0 before the first
        // layout. The listener returns true so drawing goes on, and it retries on each pre-draw
        // until rootView has a width. Then it sizes the dropdown once and unregisters itself.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int viewWidth = rootView.getMeasuredWidth();
                if (viewWidth == 0)
                    return true;
                mQAccountEdit.setDropDownWidth(mInputView.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // 初始化完成完成，则移除监听
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        String module = ResourceUtils.getString(mActivity,
                StringRes.login_title_keywords);
        // The keywords are one resource string split on '|'. For example, with "a|b" and a title
        // containing "b", the title matches and the alternate hint is used.
        String[] modules = module.split("\\|");
        String title = titleBar.getTitle();
        boolean isGameTitle = false;
        for (String module1 : modules) {
            if (title.contains(module1)) {
                isGameTitle = true;
                break;
            }
        }
        if (!isGameTitle) {
            mQAccountEdit.setHintText(StringRes.account_input_hint);
        } else {
            mQAccountEdit.setHintText(StringRes.account_input_hint_alt);
        }

        // Checked after the keyword choice, so a disabled phone login overrides either hint.
        mPhoneLoginEnable = args.getBoolean("qihoo_accounts_account_phone_login_enable", true);
        if (!mPhoneLoginEnable) {
            mQAccountEdit.setHintText(StringRes.account_input_hint_no_mobile);
        }
        mQAccountEdit.setLoginStatBoolean(true);
        mFindPwdEnterEnable = args.getBoolean("qihoo_account_find_password_enter_enable", false);
        // With the entry page enabled, the handler clears qihoo_account_show_find_pwd and opens
        // that page. Otherwise the email page opens only when the first-way key equals
        // pri_email_find_pwd; a missing key defaults to the mobile page. Every path logs the same
        // event.
        mRootView.findViewById(ViewIds.find_password_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFindPwdEnterEnable) {
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    if ("pri_email_find_pwd".equals(mArgsBundle
                            .getString("qihoo_accounts_account_find_pwd_first_way",
                                    "pri_mobile_find_pwd"))) {
                        showView("qihoo_account_find_pwd_other_input", mArgsBundle);
                    } else {
                        showView("qihoo_account_find_pwd_input", mArgsBundle);
                    }
                }
                QHStatManager.getInstance().onEvent("accountLogin_forgetPwd_button");
            }
        });

        // The other-login-ways section is visible unless the flag is explicitly false.
        if (args.getBoolean("qihoo_account_other_login_ways_enable", true)) {
            mRootView.findViewById(ViewIds.other_login_ways).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(ViewIds.other_login_ways).setVisibility(View.GONE);
        }
        mAccountInputView = new IconField(this, mRootView);
        mCaptchaInputView = new CaptchaPanel(this, mRootView);
        mPasswordInputView = new PasswordField(this, mRootView);

        mLoginBtn = mRootView.findViewById(ViewIds.login_btn);
        mRegisterLinkTV = (TextView) mRootView.findViewById(ViewIds.register_link);
        boolean registerBtnEnable = args.getBoolean("qihoo_accounts_account_register_btn_enable",
                false);
        // Each flag is true when its key is missing or holds the same value as its default. The
        // register link is hidden when the register-button option is on, or when both keys hold
        // other values; otherwise it is shown.
        int email = mArgsBundle.getInt("add_email", 65280);
        boolean bool_email;
        bool_email = (65280 == email);
        int mobile = mArgsBundle.getInt("add_mobile", 65295);
        boolean bool_mobile;
        bool_mobile = (65295 == mobile);
        if (registerBtnEnable) {
            mRegisterLinkTV.setVisibility(View.GONE);
        } else {
            if (!bool_email && !bool_mobile) {
                mRegisterLinkTV.setVisibility(View.GONE);
            } else {
                mRegisterLinkTV.setVisibility(View.VISIBLE);
            }
        }
        setRegisterLink();

        // Pressing Enter in any of the three fields clicks the login button, so keyboard submits
        // pass through the same throttle and agreement check.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mAccountInputView, mPasswordInputView, mCaptchaInputView);

        // Only the account and password fields are linked to the login button here; the captcha
        // field is left out.
        InputUtils.watchFields(mLoginBtn, mAccountInputView, mPasswordInputView);

        // init AgreementText
        String licenseurl = args.getString("qihoo_account_license_url");
        String prilicyurl = args.getString("qihoo_account_privacy_url");
        String customurl = args.getString("qihoo_account_custom_url");
        // 是否设置勾选框
        boolean isAccountCheckBox = args.getBoolean("qihoo_account_protocol_checkbox_account", true);
        // A hidden checkbox always counts as accepted. A visible one starts in the state given by
        // qihoo_account_protocol_checkbox_ischecked, which is false when missing.
        boolean isCheckBox = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);

        mProtocolView = new AgreementText(this, mRootView, licenseurl, prilicyurl, customurl);
        // 设置CheckBox 显示隐藏
        mProtocolView.setCheckBoxVisible(isAccountCheckBox);
        if (!isAccountCheckBox) { // 默认为选中状态
            mProtocolView.setAgreementChecked(true);
        } else {
            if (isCheckBox) { // 当CheckBox显示时又勾选为选中
                mProtocolView.setAgreementChecked(true);
            } else { // 默认不选中
                mProtocolView.setAgreementChecked(false);
            }
        }
        // The panel is refreshed with this page's key, and the agreement view's listener is set to
        // it so checkbox changes reach the panel.
        mAuthLoginInputView = new LoginMethodPanel(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setExtras(mArgsBundle);
        mAuthLoginInputView.refresh("qihoo_account_login_view");
        mAuthLoginInputView.setPanelListener(new LoginMethodPanel.PanelListener() {
        });
        mProtocolView.setListener(mAuthLoginInputView);
        if (!isFullScreen()) {
            InputUtils.keepAboveKeyboard(getAppViewActivity(), mRootView, mLoginBtn);
        }
    }

    public void initFullConfigure(boolean fullScreen) {
    }

    // The two add keys are read again at click time. If either holds a non-default value, a
    // non-default mobile key opens email registration, otherwise mobile registration. With both at
    // default, disabled phone login forces email registration; otherwise the first-way key decides
    // and defaults to mobile. Any other first-way value opens no page but still logs the event.
    private void setRegisterLink() {
        mRegisterLinkTV.setText(ResourceUtils.getString(mActivity,
                StringRes.register_link_text));
        mRegisterLinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int email = mArgsBundle.getInt("add_email", 65280);
                boolean bool_email;
                bool_email = (65280 == email);

                int mobile = mArgsBundle.getInt("add_mobile", 65295);
                boolean bool_mobile;
                bool_mobile = (65295 == mobile);
                String firstWay = mArgsBundle.getString("qihoo_accounts_account_register_first_way",
                        "pri_mobile_reg");
                if (!bool_email || !bool_mobile) {
                    if (!bool_mobile) {
                        showView("qihoo_account_email_register_input", mArgsBundle);
                    } else if (!bool_email) {
                        showView("qihoo_account_mobile_register_input", mArgsBundle);
                    }
                } else {
                    if (!mPhoneLoginEnable) {
                        showView("qihoo_account_email_register_input", mArgsBundle);
                    } else if ("pri_email_reg".equals(firstWay)) {
                        showView("qihoo_account_email_register_input", mArgsBundle);
                    } else if ("pri_mobile_reg".equals(firstWay)) {
                        showView("qihoo_account_mobile_register_input", mArgsBundle);
                    }
                }
                QHStatManager.getInstance().onEvent("accountLogin_register_button");
            }
        });
    }

    // Full pages attach the dialog to mContainer's parent, other pages to its grandparent; both
    // casts assume a ViewGroup there. The dialog gets whatever listener setAuthClickListener last
    // stored, and its toast points at the agreement view's location.
    private void showDialogView(Bundle args) {
        ViewGroup viewContainer;
        boolean isFullView = args.getBoolean("qihoo_account_is_full_page", false);
        if (isFullView) {
            viewContainer = (ViewGroup) mContainer.getParent();
        } else {
            viewContainer = (ViewGroup) mContainer.getParent().getParent();
        }

        mAuthLoginDialogView = (AuthLoginDialog) DialogManager.shared().showDialog(this,
                viewContainer, "qihoo_account_other_login_dialog_view", args);
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.ToastListener() {
            @Override
            public void show() {
                AgreementText.showToast(mActivity, mProtocolView.getViewLocation());
            }
        });
    }

    // Full pages attach to mContainer's parent, other pages to mContainer itself. Only button
    // index 2 counts as consent: it runs the pending action first, then ticks the agreement so the
    // next login click passes the gate. Any other button does nothing here.
    private void showLicenseDialogView(final Bundle args, final Action action) {
        ViewGroup viewContainer;
        boolean isFullView = args.getBoolean("qihoo_account_is_full_page", false);
        if (isFullView) {
            viewContainer = (ViewGroup) mContainer.getParent();
        } else {
            viewContainer = mContainer;
        }

        LicensePromptDialog licenseView = (LicensePromptDialog) DialogManager.shared()
                .showDialog(this, viewContainer, "qihoo_account_license_prompt_view", args);
        licenseView.setOnClickEvent(new CommonPromptDialog.OnPromptClickListener() {

            @Override
            public void onPromptButtonClick(View view, int btnIndex) {
                if (btnIndex == 2) {
                    if (action != null) {
                        action.call();
                    }
                    if (mProtocolView != null) {
                        mProtocolView.setAgreementChecked(true);
                    }
                }
            }
        });

    }

    @Override
    public void updateSavedAccounts(QihooAccount[] accountList) {
        mQAccountEdit.setSavedAccounts(accountList);
    }

    @Override
    public void focusPasswordView() {
        String account = mQAccountEdit.getText().toString();
        if (!TextUtils.isEmpty(account)) {
            InputUtils.focusView(mPasswordInputView.getInputField());
        }
    }

    public void clearPassword() { mPasswordInputView.getInputField().setText(""); }

    // The root view is inflated and initialized once per instance. On later calls the cached view
    // is removed from its old parent, because Android throws if a view that still has a parent is
    // added again.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mArgsBundle = args;
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.account_login_view, container, false);
            initViews(args);
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) mRootView.getParent();
                parent.removeView(mRootView);
            }
        }

        // Written on every call, even when views are reused, because initViews runs only on first
        // creation.
        if (args != null) {
            args.putString("qihoo_account_current_page", "qihoo_account_login_view");
        }
        return mRootView;
    }

    @Override
    public void showLastLoggedAccount(boolean lastLoggedIsQihooAccount) {
        mQAccountEdit.showLastAccount(lastLoggedIsQihooAccount);
        String account = mQAccountEdit.getText().toString();
        if (!TextUtils.isEmpty(account)) {
            InputUtils.focusView(mPasswordInputView.getInputField());
        }
    }

    @Override
    public void onLoginSuccess() {
        mQAccountEdit.onLoginSuccess();
    }

    public void setAccount(String mobile, String account) {}

    @Override
    public void setAccount(String account) { mAccountInputView.setText(account); }

    @Override
    public void setPassword(String password) { mPasswordInputView.setText(password); }

    @Override
    public void showCaptcha(Bitmap bitmap, final Action action) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setClickCallback(action);
    }

    @Override
    public String getAccount() {
        return mAccountInputView.getText();
    }

    @Override
    public String getPassword() {
        return mPasswordInputView.getText();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    @Override
    public void setLoginBtnOnClickListener(final Action action) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    return;
                }
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        // The toast is posted 200 ms later on the main thread, after hideSoftInput
                        // below has run. It is skipped if the activity is gone or finishing by
                        // then.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mActivity != null && !mActivity.isFinishing() && mProtocolView!= null) {
                                    AgreementText.showToast(mActivity, mProtocolView.getViewLocation());
                                }
                            }
                        }, 200);
                    } else {
                        // 弹出是否同意相关协议
                        showLicenseDialogView(mArgsBundle, action);
                    }
                    KeyboardUtils.hideSoftInput(mActivity);
                } else {
                    // With phone login off, an account that fails the email check stops the login
                    // before the action runs.
                    if (!mPhoneLoginEnable && !InputValidator.checkEmail(mActivity, getAccount())) { // 用户名是否是邮箱
                        return;
                    }
                    if (action != null) {
                        action.call();
                    }
                    // The login type is logged only after the action has been called.
                    trackLoginType();
                }
            }
        });
    }

    @Override
    public void setAuthClickListener(AuthCallback authClickListener) {
        this.mAuthClickListener = authClickListener;
        mAuthLoginInputView.setClickCallback(authClickListener);
    }

    @Override
    public void onBackPressed() {
        // When getBackPressState() is false, back closes the other-login dialog; when true, it
        // only logs the close event.
        if (!getBackPressState()) {
            DialogManager.shared().closeDialog(this, "qihoo_account_other_login_dialog_view");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }

    @Override
    public void setClickListener(ClickableView.ClickListener okListener) {
        // The panel exists only after initViews has run, hence the null check.
        if (mAuthLoginInputView != null) {
            mAuthLoginInputView.setDismissListener(okListener);
        }

    }

    // 是否勾选了协议
    public boolean isProtocolChecked() {
        return mProtocolView.isAgreementChecked();
    }

    // 获取显示协议提示框的位置
    @Override
    public int[] getProtocolCheckboxPos() {
        // Null when the hint option is off; otherwise the agreement view's location on screen.
        return mShowProtocolHint ? mProtocolView.getViewLocation() : null;
    }

    @Override
    public void showCaptchaView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_pwd_captcha_verify_view", args);
        QHStatManager.getInstance().onEvent("accountLogin_showPicCaptcha_jk");
    }

    // The account is classified for logging: email when isEmailValid returns 0, otherwise mobile
    // when it is only 5 to 15 digits (for example "12345678" with 8 digits), otherwise a generic
    // account.
    private void trackLoginType() {
        if (InputChecker.isEmailValid(getAccount()) == 0) {
            QHStatManager.getInstance().onEvent("accountLogin_mailLogin_button");
        } else if (getAccount().matches("^\\d{5,15}$")) {
            QHStatManager.getInstance().onEvent("accountLogin_mobileLogin_button");
        } else {
            QHStatManager.getInstance().onEvent("accountLogin_accountLogin_button");
        }
    }
}
