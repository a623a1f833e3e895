/*
 * Runs an account-plus-password login page whose account can be an email address, a phone number
 * or another name. The layout is inflated once and reused, and each onCreateView records the
 * current page id in the bundle. initViews builds the title and logo, a saved-account edit box
 * whose dropdown is sized to an anchor view, the account and password fields, a forgot-password
 * link and the agreement text. Tapping the empty background hides the keyboard. A login tap first
 * runs InputValidator.checkEmail on the account. If that check fails the keyboard is hidden and
 * nothing else happens; otherwise the action runs and a login-type statistics event is logged.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui2.LoginView;
import account.ui3.DialogManager;
import account.ui3.InputUtils;
import account.ui4.AgreementText;
import account.ui4.FullPageTitleBar;
import account.ui4.IconField;
import account.ui4.PasswordField;
import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;
import core.presenter.Action;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.base.utils.InputChecker;
import com.qihoo360.accounts.ui.base.p.QihooAccountLoginPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

@PresenterBinding(QihooAccountLoginPresenter.class)
public class OSQihooAccountLoginViewFragment extends AccountPageHost implements LoginView {

    private View mLoginBtn;
    private IconField mAccountInputView;
    private PasswordField mPasswordInputView;
    private View mRootView;
    private AgreementText mProtocolView;
    private boolean mFindPwdEnterEnable = false;

    private Bundle mArgsBundle;
    /**
     * This saved-account box is looked up on its own and is a separate object from
     * mAccountInputView. focusPasswordView and showLastLoggedAccount read from this box, while
     * getAccount reads from mAccountInputView.
     */
    private QAccountEditText mQAccountEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(
                    LayoutIds.accountLoginLayout, container, false
            );
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        if (savedInstanceState != null) {
            // Runs on every call, including when the view is reused, so the shared bundle names
            // this page as the current one.
            savedInstanceState.putString("qihoo_account_current_page", "qihoo_account_overseas_email_login_view");
        }
        return mRootView;
    }

    private void initViews(Bundle args) {
        FullPageTitleBar titleBar = new FullPageTitleBar(
                this, mRootView, args
        );
        // The full-screen variant uses a different title string, adds a subtitle and passes true
        // as the last title argument.
        if (isFullScreen()) {
            titleBar.setTitleWithFallback(
                    mArgsBundle, "qihoo_accounts_account_login_title", StringRes.accountLoginFullTitle, true
            );
            String subTitle = ResourceUtils.getString(mActivity, StringRes.subtitle);
            titleBar.setSubtitleText(mArgsBundle, subTitle);
        } else {
            titleBar.setTitleWithFallback(
                    mArgsBundle, "qihoo_accounts_account_login_title", StringRes.accountLoginTitle, false
            );
        }
        titleBar.setupLogo(args);
        // Tapping the background outside the input fields hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });
        mQAccountEdit = (QAccountEditText) mRootView.findViewById(ViewIds.accountEditId);

        final View anchor = mRootView.findViewById(ViewIds.accountAnchorId);
        // Before the first layout the anchor's measured width is 0. In that case the listener
        // returns true so drawing continues, and it tries again on the next pre-draw pass. Once a
        // width is available it sizes the dropdown and removes itself, so the sizing runs only
        // once.
        anchor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int dropDownWidth = anchor.getMeasuredWidth();
                if (dropDownWidth == 0) {
                    return true;
                }
                mQAccountEdit.setDropDownWidth(dropDownWidth);
                // The height follows the list
                // content.
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                anchor.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        mQAccountEdit.setHintText(StringRes.accountHint);
        //是不是展示找回密码链接页
        mFindPwdEnterEnable = args.getBoolean("qihoo_account_find_password_enter_enable", false);

        mQAccountEdit.setLoginStatBoolean(true);

        View mForgotPasswordLink = mRootView.findViewById(ViewIds.forgotPasswordId);
        mForgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as the phone login page, but logs an account-login event.
                // With the flag set, show_find_pwd=false is written into the shared bundle before
                // the entry page opens.
                if (mFindPwdEnterEnable) {
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    showView("qihoo_account_find_pwd_input", mArgsBundle);
                }
                QHStatManager.getInstance().onEvent("accountLogin_forgetPwd_button");
            }
        });

        mAccountInputView = new IconField(this, mRootView);
        mPasswordInputView = new PasswordField(this, mRootView);
        mLoginBtn = mRootView.findViewById(ViewIds.loginButtonId);

        // Pressing Enter in the account or password field clicks the login button, which runs the
        // same validation as a real tap.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mAccountInputView, mPasswordInputView);
        InputUtils.watchFields(mLoginBtn, mAccountInputView, mPasswordInputView);

        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        mProtocolView = new AgreementText(this, mRootView, licenseUrl, privacyUrl);
    }

    private void trackLoginType() {
        // The checks run in order. A result of 0 from isEmailValid logs a mail login; otherwise a
        // value of only 5 to 15 digits logs a mobile login, and anything else logs an account
        // login. Example, assuming isEmailValid does not return 0: "13812345678" (11 digits) is
        // logged as mobile, while "1234" and "abc123" are logged as account.
        if (InputChecker.isEmailValid(getAccount()) == 0) {
            QHStatManager.getInstance().onEvent("accountLogin_mailLogin_button");
        } else if (getAccount().matches("^\\d{5,15}$")) {
            QHStatManager.getInstance().onEvent("accountLogin_mobileLogin_button");
        } else {
            QHStatManager.getInstance().onEvent("accountLogin_accountLogin_button");
        }
    }

    @Override
    public void updateSavedAccounts(QihooAccount[] accounts) {
        mQAccountEdit.updateSavedAccounts(accounts);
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

    @Override
    public void showCaptcha(Bitmap bitmap, Action action) {

    }

    @Override
    public void focusPasswordView() {
        // Focus moves to the password field only when the saved-account box already holds an
        // account.
        String account = mQAccountEdit.getText().toString();
        if (!TextUtils.isEmpty(account)) {
            InputUtils.focusView(mPasswordInputView.getInputField());
        }
    }

    @Override
    public void onLoginSuccess() {
        mQAccountEdit.onLoginSuccess();
    }

    @Override
    public void onBackPressed() {
        // Pressing Back closes the other-login dialog opened through DialogManager for this page.
        DialogManager.shared().closeDialog(this, "qihoo_account_other_login_dialog_view");
    }

    @Override
    public void showLastLoggedAccount(boolean disable) {
        // After the last-logged account is shown, focus jumps to the password field if that fill
        // left the account box non-empty.
        mQAccountEdit.showLastLoggedAccount(disable);
        String account = mQAccountEdit.getText().toString();
        if (!TextUtils.isEmpty(account)) {
            InputUtils.focusView(mPasswordInputView.getInputField());
        }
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
        return "";
    }

    public boolean isProtocolChecked() {
        return mProtocolView.isAgreementChecked();
    }

    public void setAccount(String account, String password) {

    }

    @Override
    public void setAccount(String account) {
        mAccountInputView.setText(account);
    }

    @Override
    public void setPassword(String password) {
        mPasswordInputView.setText(password);
    }

    @Override
    public void setLoginBtnOnClickListener(final Action action) {
        mLoginBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the check fails, the keyboard is hidden and the click stops there, so
                        // neither the action nor the statistics event runs.
                        if (!InputValidator.checkEmail(mActivity, getAccount())) {
                            KeyboardUtils.hideKeyboard(mActivity);
                            return;
                        }
                        if (action != null) {
                            action.call();
                        }
                        // Runs after the action, and also when the action is null, so the
                        // login-type event is logged for every click that passes validation.
                        trackLoginType();
                    }
                }
        );
    }
}
