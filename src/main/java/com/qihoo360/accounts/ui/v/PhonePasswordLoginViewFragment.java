/*
 * Hosts the phone-number-and-password login page: onCreateView inflates the layout once and fills
 * it from the argument bundle, and later calls only detach and return the same root view. The
 * view-interface methods let the presenters named in the class annotation read the account,
 * password and captcha, fill in the number, show captcha states and attach the login action. A
 * login click passes a rapid-click throttle and then the agreement check before the action runs;
 * with the agreement unchecked, a delayed toast or a license dialog appears instead. mArgsBundle
 * is the bundle handed to onCreateView, and it is both written into and forwarded to every page
 * opened from here.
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
import android.widget.TextView;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;
import account.ui.ClickThrottle;
import account.ui.KeyboardUtils;
import account.ui2.AuthClickHost;
import account.ui2.ClickableView;
import account.ui2.PhoneLoginView;
import account.ui3.DialogManager;
import account.ui3.InputUtils;
import account.ui4.AgreementText;
import account.ui4.CaptchaPanel;
import account.ui4.FullPageTitleBar;
import account.ui4.LoginMethodPanel;
import account.ui4.PasswordField;
import account.ui4.PhoneNumberField;
import core.presenter.Action;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.PhonePasswordLoginPresenter;

/**
 * 手机密码登录视图界面
 */
@PresenterBinding({PhonePasswordLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class PhonePasswordLoginViewFragment extends AccountPageHost implements PhoneLoginView, AuthClickHost, ClickableView {

    /**
     * 整个视图的rootView
     */
    private View mRootView;
    private FullPageTitleBar mTitleBar;
    // Parent passed to onCreateView; dialogs attach to it or to its ancestors depending on
    // full-page mode, and the login-method panel is given it.
    private ViewGroup mContainer;

    /**
     * 手机号码输入框
     */
    private PhoneNumberField mPhoneInputView;
    /**
     * 验证码输入框
     */
    private CaptchaPanel mCaptchaInputView;
    /**
     * 密码输入框
     */
    private PasswordField mPasswordInputView;
    /**
     * 登录按钮
     */
    private View mLoginBtn;
    /**
     * 是否跳转找回密码入口页
     */
    private boolean mFindPwdEnterEnable = false;
    // First find-password route read from the arguments, defaulting to the mobile route; it is
    // only consulted when the find-password entry page is disabled.
    private String mPriFindPwdWay;
    /**
     * 其他登录方式展示View类
     */
    private LoginMethodPanel mAuthLoginInputView;
    /**
     * 授权登录调起弹窗view类
     */
    private AuthLoginDialog mAuthLoginDialogView;

    /**
     * 登录页界面传过来的bundle
     */
    private Bundle mArgsBundle;
    /**
     * 授权登录回调
     */
    private AuthClickHost.AuthCallback mAuthClickListener;

    /**
     * 是否允许使用手机号码登录
     */
    private boolean mPhoneLoginEnable = true;

    /**
     * 是否需要快速提示用户同意协议
     */
    private boolean mShowProtocolHint = false;

    /**
     * 隐私协议内容
     */
    private AgreementText mProtocolView;

    /**
     * 初始化视图控件
     *
     * @param args 登录界面传递过来的参数
     */
    private void initViews(Bundle args) {
        // Read first so getProtocolCheckboxPos and the login click know whether an unchecked
        // agreement gets a toast hint rather than the license dialog.
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);
        // Marks this page as current in the shared bundle before that bundle is handed to the
        // title bar and to other pages.
        args.putString("qihoo_account_current_page", "qihoo_account_phone_pwd_login_view");
        mTitleBar = new FullPageTitleBar(this, mRootView, args);
        // Full-screen mode adds a subtitle; both branches pass the same title key and fallback
        // string and differ only in the last flag.
        if (isFullScreen()) {
            mTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_accounts_phone_pwd_login_title", StringRes.phonePwdLoginTitle, true);
            String subTitle = ResourceUtils.getString(mActivity, StringRes.loginSubtitle);
            mTitleBar.setSubtitleText(mArgsBundle, subTitle);
        } else {
            mTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_accounts_phone_pwd_login_title", StringRes.phonePwdLoginTitle, false);
        }

        mTitleBar.setupLogo(args);

        mPhoneInputView = new PhoneNumberField(this, mRootView);
        // Starts with an empty country code, so getAccount yields just the typed digits until
        // setAccount, setLastLoginPhone or updateSelectedCountryInfo supplies a code.
        mPhoneInputView.setCountryCode("");
        mCaptchaInputView = new CaptchaPanel(this, mRootView);
        mPasswordInputView = new PasswordField(this, mRootView);
        mLoginBtn = mRootView.findViewById(ViewIds.submitButton);

        mFindPwdEnterEnable = args.getBoolean("qihoo_account_find_password_enter_enable", false);
        mPriFindPwdWay = args.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");

        // Forgot-password routing: the entry page when it is enabled, with its find-password flag
        // cleared in the shared bundle; otherwise the email input page for the email route, and
        // the default input page for any other route value. The click is counted on every path.
        mRootView.findViewById(ViewIds.findPasswordEntry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFindPwdEnterEnable) {
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    if ("pri_email_find_pwd".equals(mPriFindPwdWay)) {
                        showView("qihoo_account_find_pwd_other_input", mArgsBundle);
                    } else {
                        showView("qihoo_account_find_pwd_input", mArgsBundle);
                    }
                }
                QHStatManager.getInstance().onEvent("mobileLogin_forgetPwd_button");
            }
        });

        // Enter in any of the three fields simulates a login-button click, so it goes through the
        // same throttle and agreement checks.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mPhoneInputView, mPasswordInputView, mCaptchaInputView);
        // Only the phone and password fields are tied to the login button's watcher; the captcha
        // field is left out.
        InputUtils.watchFields(mLoginBtn, mPhoneInputView, mPasswordInputView);

        TextView mRegisterBtn = (TextView) mRootView.findViewById(ViewIds.registerLink);
        boolean showRegister = args.getBoolean("qihoo_accounts_account_register_btn_enable", false);
        // Each flag is true when its key is absent or holds exactly its default value; any other
        // stored value makes it false.
        boolean hasCoinfigEmail = 65280 == mArgsBundle.getInt("add_email", 65280);
        boolean hasCoinfigMobile = 65295 == mArgsBundle.getInt("add_mobile", 65295);
        // The link is hidden when the register flag is true, and otherwise only when both flags
        // are false; for example, add_email unset and add_mobile set to 0 gives true and false, so
        // the link stays visible.
        if (showRegister) {
            mRegisterBtn.setVisibility(View.GONE);
        } else {
            if (!hasCoinfigEmail && !hasCoinfigMobile) {
                mRegisterBtn.setVisibility(View.GONE);
            } else {
                mRegisterBtn.setVisibility(View.VISIBLE);
            }
        }
        // Text and click routing are attached whether or not the link ended up visible.
        setRegisterLink(mRegisterBtn);

        String mLicenseUrl = args.getString("qihoo_account_license_url");
        String mPrivacyUrl = args.getString("qihoo_account_privacy_url");
        String mCustomUrl = args.getString("qihoo_account_custom_url");
        final boolean showProtocolCheckbox = args.getBoolean("qihoo_account_protocol_checkbox_phone_pwd", true);
        final boolean isProtocolChecked = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);

        mProtocolView = new AgreementText(this, mRootView, mLicenseUrl, mPrivacyUrl, mCustomUrl);
        //设置是否显示协议复选框
        mProtocolView.setCheckBoxVisible(showProtocolCheckbox);
        // With the checkbox hidden, the agreement counts as accepted, so the login click is never
        // blocked; with it shown, the starting state follows the ischecked argument, which
        // defaults to unchecked.
        if (!showProtocolCheckbox) {
            mProtocolView.setAgreementChecked(true);/*若不显示协议勾选按钮，默认同意协议*/
        } else {
            if (isProtocolChecked) {
                mProtocolView.setAgreementChecked(true);
            } else {
                mProtocolView.setAgreementChecked(false);
            }
        }

        mAuthLoginInputView = new LoginMethodPanel(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setExtras(mArgsBundle);
        mAuthLoginInputView.refresh("qihoo_account_phone_pwd_login_view");
        mAuthLoginInputView.setPanelListener(new LoginMethodPanel.PanelListener() {
        });
        // The login-method panel is registered as the agreement view's listener, so it is told
        // about agreement changes.
        mProtocolView.setListener(mAuthLoginInputView);

        boolean showOthers = args.getBoolean("qihoo_account_other_login_ways_enable", true);
        if (showOthers) {
            mRootView.findViewById(ViewIds.otherLoginWays).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(ViewIds.otherLoginWays).setVisibility(View.GONE);
        }

        mPhoneLoginEnable = args.getBoolean("qihoo_accounts_account_phone_login_enable", true);
        // Tapping empty page space dismisses the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(mActivity, mRootView);
            }
        });

        //适配窗口键盘弹起
        if (!isFullScreen()) { //不适配全屏状态
            // Only outside full-screen mode is the layout adjusted to keep the login button above
            // the soft keyboard.
            InputUtils.keepAboveKeyboard(getAppViewActivity(), mRootView, mLoginBtn);
        }
    }

    // Shows the license prompt, attached to the container's parent in full-page mode and to the
    // container itself otherwise. Pressing the button of type 2 runs the pending login action, if
    // any, and then ticks the agreement so the next click passes the check. Other button types are
    // ignored by this listener.
    private void showLicenseDialogView(final Bundle args, final Action action) {
        ViewGroup rootView;
        final boolean isFullScreen = args.getBoolean("qihoo_account_is_full_page", false);
        if (isFullScreen) {
            rootView = (ViewGroup) mContainer.getParent();
        } else {
            rootView = mContainer;
        }

        LicensePromptDialog mLicenseView = (LicensePromptDialog)
                (DialogManager.shared().showDialog(this, rootView, "qihoo_account_license_prompt_view", args));
        mLicenseView.setOnClickEvent(new CommonPromptDialog.OnPromptClickListener() {
            @Override
            public void onPromptButtonClick(View v, int type) {
                if (type == 2) {
                    if (null != action) {
                        action.call();
                    }
                    if (mProtocolView != null) {
                        mProtocolView.setAgreementChecked(true);//将复选框置于选中状态
                    }
                }
            }
        });


    }

    // Shows the other-login-ways dialog and returns at once on a null bundle. The dialog goes on
    // the container's parent in full-page mode, and two levels up otherwise. Its toast callback
    // aims the agreement hint at the checkbox position.
    private void showDialogView(Bundle args) {
        if (args == null) {
            return;
        }

        ViewGroup rootView;
        final boolean isFullScreen = args.getBoolean("qihoo_account_is_full_page", false);
        if (isFullScreen) {
            rootView = (ViewGroup) mContainer.getParent();
        } else {
            rootView = (ViewGroup) mContainer.getParent().getParent();
        }

        mAuthLoginDialogView = (AuthLoginDialog)
                (DialogManager.shared().showDialog(this, rootView, "qihoo_account_other_login_dialog_view", args));

        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.ToastListener() {
            @Override
            public void show() {
                AgreementText.showToast(mActivity, mProtocolView.getViewLocation());
            }
        });
    }

    /**
     * 设置注册链接
     *
     * @param mRegisterBtn
     */
    private void setRegisterLink(TextView mRegisterBtn) {
        final String registerLink = ResourceUtils.getString(mActivity, StringRes.registerText);
        mRegisterBtn.setText(registerLink);
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Recomputed at click time from the shared bundle, so values written after
                // initViews are honoured.
                boolean hasCoinfigEmail = 65280 == mArgsBundle.getInt("add_email", 65280);
                boolean hasCoinfigMobile = 65295 == mArgsBundle.getInt("add_mobile", 65295);
                //获取第一注册方式
                String priRegWay = mArgsBundle.getString("qihoo_accounts_account_register_first_way", "pri_mobile_reg");

                // With both types available, the first-way preference decides, and a value other
                // than the two known ones opens nothing. If mobile is unavailable the email page
                // opens, even when email is unavailable too; if only email is unavailable the
                // mobile page opens. The click is counted in every case.
                if (hasCoinfigEmail && hasCoinfigMobile) {
                    if ("pri_email_reg".equals(priRegWay)) {
                        showView("qihoo_account_email_register_input", mArgsBundle);
                    } else if ("pri_mobile_reg".equals(priRegWay)) {
                        showView("qihoo_account_mobile_register_input", mArgsBundle);
                    }
                } else if (!hasCoinfigMobile) {  //不支持手机注册跳转邮箱注册
                    showView("qihoo_account_email_register_input", mArgsBundle);
                } else if (!hasCoinfigEmail) { //不支持邮箱注册跳转手机注册
                    showView("qihoo_account_mobile_register_input", mArgsBundle);
                }

                //注册按钮点击统计
                QHStatManager.getInstance().onEvent("mobileLogin_register_button");

            }
        });
    }

    @Override
    public String getAccount() {
        // Empty or blank input yields an empty string with no country code. Otherwise the code is
        // prefixed to the trimmed text: code "+1" with input " 5551234 " gives "+15551234".
        String account = mPhoneInputView.getText().trim();
        if (TextUtils.isEmpty(account)) {
            account = "";
        } else {
            account = mPhoneInputView.getCountryCode() + account;
        }
        return account;
    }

    // Reads the agreement view directly, so initViews must have run first.
    public boolean isProtocolChecked() {
        return mProtocolView.isAgreementChecked();
    }

    @Override
    public int[] getProtocolCheckboxPos() {
        // Returns the checkbox location only when the quick hint is enabled; otherwise it returns
        // null.
        return mShowProtocolHint ? mProtocolView.getViewLocation() : null;
    }

    @Override
    public void onBackPressed() {
        // When getBackPressState is false, back closes the other-login-ways dialog; when true, it
        // only records the close event.
        if (!getBackPressState()) {
            DialogManager.shared().closeDialog(this, "qihoo_account_other_login_dialog_view");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This bundle serves as the page arguments and becomes the shared mArgsBundle; initViews
        // dereferences it, so it must be non-null on the first call.
        mArgsBundle = savedInstanceState;
        mContainer = container;
        // Inflates and initialises only once. A cached root view is removed from its old parent
        // before being returned, because Android refuses to add a view that already has a parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.phonePwdLogin, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent rootViewParent = mRootView.getParent();
            if (null != rootViewParent) {
                ((ViewGroup) rootViewParent).removeView(mRootView);
            }
        }
        // Re-marks the page as current on every call, including the reuse path, where initViews
        // does not run.
        if (null != savedInstanceState) {
            savedInstanceState.putString("qihoo_account_current_page", "qihoo_account_phone_pwd_login_view");
        }

        return mRootView;
    }

    @Override
    public void setAccount(String countryCode, String account) {
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setText(account);
    }

    @Override
    public void setLastLoginPhone(String countryCode, String account, String phone) {
        // The phone text fills the field and the cursor moves to its end; focus moves to the
        // password field only when a phone was given.
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setText(phone);
        InputUtils.moveCursorToEnd(mPhoneInputView.getInputField());
        if (!TextUtils.isEmpty(phone)) {
            InputUtils.focusView(mPasswordInputView.getInputField());
        }
    }

    @Override
    public void showCaptcha(Bitmap captchaBitmap, Action action) {
        // The captcha image goes into the inline panel, and the action is attached as that panel's
        // click callback.
        mCaptchaInputView.showCaptcha(captchaBitmap);
        mCaptchaInputView.setClickCallback(action);
    }

    @Override
    public void showCaptchaView(Bundle args) {
        //当前页面为全屏状态时，图形验证码作为全屏处理
        if (isFullScreen()) {
            // Both branches clear the cover flag; only the full-page flag follows this page's
            // mode, and the captcha page reads a flag of that name to show or hide its translucent
            // layer.
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_pwd_captcha_verify_view", args);
        //弹出图形验证码统计
        QHStatManager.getInstance().onEvent("mobileLogin_showPicCapcha_jk");
    }

    public void clearPassword() {
        mPasswordInputView.getInputField().setText("");
    }

    @Override
    public String getCaptcha() {
        // Captcha and password are trimmed before being returned.
        return mCaptchaInputView.getText().trim();
    }

    @Override
    public String getPassword() {
        return mPasswordInputView.getText().trim();
    }

    @Override
    public String getPhoneNumber() {
        // Unlike getAccount, returns the raw field text, untrimmed and without the country code.
        return mPhoneInputView.getText();
    }

    @Override
    public void setAuthClickListener(AuthCallback callback) {
        // Authorization-login clicks are forwarded to the login-method panel's callback.
        mAuthLoginInputView.setClickCallback(callback);
    }

    @Override
    public void setClickListener(ClickListener listener) {
    }

    @Override
    public void setCountryAction(Action action) {
        mPhoneInputView.setCountryCallback(action);
    }

    @Override
    public void setLoginBtnOnClickListener(final Action action) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat clicks are dropped before any other check.
                if (ClickThrottle.isRapidClick()) {
                    return;
                }
                if (!isProtocolChecked()){
                    if (mShowProtocolHint) {
                        // The toast is posted 200 ms later on the main thread and is skipped if
                        // the activity is gone or finishing by then.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mActivity != null && !mActivity.isFinishing() && mProtocolView != null) {
                                    AgreementText.showToast(mActivity, mProtocolView.getViewLocation());
                                }
                            }
                        }, 200);
                    } else {
                        // Without the quick hint, the license dialog receives the action, so
                        // accepting there logs in directly.
                        showLicenseDialogView(mArgsBundle, action);
                    }
                    // In both blocked cases the keyboard is hidden, the action does not run and no
                    // login event is counted.
                    KeyboardUtils.hideKeyboard(mActivity);
                    return;
                }
                // Runs only once the agreement is accepted; the login event is counted after the
                // action call returns.
                action.call();
                QHStatManager.getInstance().onEvent("mobileLogin_login_button");
            }
        });
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.showCountryPicker(show);
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        // Only the country code reaches the phone field.
        mPhoneInputView.setCountryCode(countryCode);
    }
}
