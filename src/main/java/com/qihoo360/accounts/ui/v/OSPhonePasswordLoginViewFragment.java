/*
 * Runs a login page that takes a phone number with country code and a password. onCreateView
 * inflates and sets up the layout once and reuses it afterwards, and on every call it records this
 * page's id in the shared bundle. initViews builds the title and logo, the phone and password
 * fields, the login button, the agreement text and a forgot-password link. The link's target
 * depends on a flag read from the bundle. getAccount joins the country code to the trimmed number,
 * and the forgot-password, captcha and login actions each log a statistics event.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import account.ui2.PhoneLoginView;
import account.ui3.InputUtils;
import account.ui4.AgreementText;
import account.ui4.FullPageTitleBar;
import account.ui4.PasswordField;
import account.ui4.PhoneNumberField;
import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;
import core.presenter.Action;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.PhonePasswordLoginPresenter;

/**
 * login view with mobile & password
 */
@PresenterBinding(PhonePasswordLoginPresenter.class)
public class OSPhonePasswordLoginViewFragment extends AccountPageHost implements PhoneLoginView {

    /**
     * Holds the bundle passed to onCreateView. The forgot-password handler writes into it and
     * forwards it to the next page.
     */
    private Bundle mArgsBundle;
    private View mLoginBtn;
    private PhoneNumberField mPhoneInputView;
    private PasswordField mPasswordInputView;
    private View mRootView;
    private FullPageTitleBar mTitleBar;
    private AgreementText mProtocolView;
    /**
     * Assigned at the end of initViews, after the link listener is created. This order works
     * because the listener reads the flag only when it is clicked.
     */
    private boolean mFindPwdEnterEnable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.phonePasswordLoginLayout, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // Runs on every call, including when the view is reused, so the bundle always names this
        // page as the current one.
        if (savedInstanceState != null) {
            savedInstanceState.putString("qihoo_account_current_page", "qihoo_account_overseas_phone_pwd_login_view");
        }
        return mRootView;
    }

    private void initViews(Bundle args) {
        mTitleBar = new FullPageTitleBar(this, mRootView, args);

        // The full-screen variant adds a subtitle and passes true as the last title argument. The
        // compact variant shows only the title.
        if (isFullScreen()) {
            mTitleBar.setTitleWithFallback(
                    mArgsBundle, "qihoo_accounts_phone_pwd_login_title", StringRes.phonePasswordLoginTitle, true
            );
            String subTitle = ResourceUtils.getString(mActivity, StringRes.subtitle);
            mTitleBar.setSubtitleText(mArgsBundle, subTitle);
        } else {
            mTitleBar.setTitleWithFallback(
                    mArgsBundle, "qihoo_accounts_phone_pwd_login_title", StringRes.phonePasswordLoginTitle, false
            );
        }
        mTitleBar.setupLogo(args);

        mPhoneInputView = new PhoneNumberField(this, mRootView);
        // The field starts with an empty country code. updateSelectedCountryInfo or
        // setLastLoginPhone replaces it later.
        mPhoneInputView.setCountryCode("");

        mPasswordInputView = new PasswordField(this, mRootView);
        mLoginBtn = mRootView.findViewById(ViewIds.loginButtonId);

        View forgotPasswordLink = mRootView.findViewById(ViewIds.forgotPasswordId);
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the flag set, the handler first writes show_find_pwd=false into the shared
                // bundle and opens the find-password entry page. Otherwise it goes straight to the
                // input page. The statistics event is logged on both paths.
                if (mFindPwdEnterEnable) {
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    showView("qihoo_account_find_pwd_input", mArgsBundle);
                }
                QHStatManager.getInstance().onEvent("mobileLogin_forgetPwd_button");
            }
        });

        // Pressing Enter in either field clicks the login button, so either field can submit the
        // form.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mPhoneInputView, mPasswordInputView);
        InputUtils.watchFields(mLoginBtn, mPhoneInputView, mPasswordInputView);

        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        mProtocolView = new AgreementText(this, mRootView, licenseUrl, privacyUrl);

        //是不是展示找回密码链接页
        mFindPwdEnterEnable = args.getBoolean("qihoo_account_find_password_enter_enable", false);
    }

    public String getPhoneNumber() {
        return mPhoneInputView.getText();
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
        // Logged after showView, so the event is recorded whenever the captcha page is requested.
        QHStatManager.getInstance().onEvent("mobileLogin_showPicCapcha_jk");
    }

    @Override
    public void showCaptcha(Bitmap bitmap, Action action) {
    }

    public boolean isProtocolChecked() {
        return mProtocolView.isAgreementChecked();
    }

    public void setAccount(String account, String password) {

    }

    @Override
    public String getAccount() {
        // A blank or whitespace-only number returns "" without the country code, so the result is
        // never a country code on its own. Example: code "+1" with text " 5551234 " becomes
        // "+15551234".
        String number = mPhoneInputView.getText().trim();
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        return mPhoneInputView.getCountryCode() + number;
    }

    @Override
    public String getPassword() {
        // Leading and trailing spaces are removed, so "  pw1 " is submitted as "pw1".
        return mPasswordInputView.getText().trim();
    }

    @Override
    public String getCaptcha() {
        return "";
    }

    @Override
    public void setLoginBtnOnClickListener(final Action action) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is called without a null check, so callers must pass a non-null
                // action. The login statistics event is logged after the action returns.
                action.call();
                QHStatManager.getInstance().onEvent("mobileLogin_login_button");
            }
        });
    }

    public void showCountrySelectView(boolean show) {
        mPhoneInputView.showCountryPicker(show);
    }

    public void updateSelectedCountryInfo(String type, String name) {
        mPhoneInputView.setCountryCode(type);
    }

    public void setCountryAction(Action action) {
        mPhoneInputView.setCountryCallback(action);
    }

    public void setLastLoginPhone(String account, String type, String hiddenPwd) {
        // The account argument becomes the country code and hiddenPwd fills the phone field. The
        // type argument is not used.
        mPhoneInputView.setCountryCode(account);
        mPhoneInputView.setText(hiddenPwd);
        // Moving the cursor to the end lets the user keep typing after the prefilled number.
        InputUtils.moveCursorToEnd(mPhoneInputView.getInputField());
        // Focus moves to the password field only when a phone value was filled in.
        if (!TextUtils.isEmpty(hiddenPwd)) {
            InputUtils.focusView(mPasswordInputView.getInputField());
        }
    }
}
