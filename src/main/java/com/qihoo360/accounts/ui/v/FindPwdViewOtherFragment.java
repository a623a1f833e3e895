/*
 * Builds the page where a user resets a forgotten password with a code sent to an email address.
 * It shows the masked address, collects the code and a new password, and forwards button presses
 * to the bound presenter. onCreateView inflates the layout once, and initViews wires the widgets
 * from the incoming bundle, so the listener setters and getters rely on initViews having run
 * first. The presenter installs the send-code and reset actions, triggers the countdown and
 * captcha navigation, and reads the entered values through the getters; leaving the page by back
 * press or the title bar's back button goes through a confirmation dialog.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.host.StringIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import account.ui.CustomDialogs;
import account.ui.DialogClickListener;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;

import account.ui2.ResetEmailView;

import account.ui3.InputUtils;

import account.ui4.CountdownPanel;
import account.ui4.FullPageTitleBar;
import account.ui4.PasswordField;

import core.presenter.Action;

import com.qihoo360.accounts.ui.base.p.FindPwdOtherPresenter;

/**
 * The annotation binds this page to FindPwdOtherPresenter, which reaches it through the
 * ResetEmailView methods.
 */
@PresenterBinding(FindPwdOtherPresenter.class)
public class FindPwdViewOtherFragment extends AccountPageHost implements ResetEmailView {

    private View mRootView;
    private TextView mHintTv;
    private CountdownPanel mEmailSmsCodeInputView;
    private PasswordField mPasswordInputView;
    private Button mResetPwdBtn;

    /**
     * Same bundle that initViews receives; the title bar calls read it, so it is assigned before
     * initViews runs.
     */
    private Bundle mArgsBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews reads this bundle without a null check, so the host must pass one; only the
        // first call applies it to the widgets.
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.find_pwd_other_view, container, false);
            initViews(savedInstanceState);
        } else {
            // The cached root is detached from its old container first, since Android will not add
            // a View that still has a parent.
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle bundle) {
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar titleBar = new FullPageTitleBar(this, mRootView, bundle);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHintTv = (TextView) mRootView.findViewById(ViewIds.hint_text);

        // A missing address defaults to an empty string, which is still passed to maskEmail.
        String email = bundle.getString("key.email","");

        // The hint is the prefix string, a space, then the masked address; the full-page branch
        // below decides whether it appears in the title bar subtitle or in the inline TextView.
        StringBuffer hint = new StringBuffer(ResourceUtils.getString(getAppViewActivity(), StringRes.code_sent_hint_prefix));
        hint.append(" ").append(MaskUtils.maskEmail(email));

        // In full-page mode the inline hint is hidden and the title bar gets both the title and
        // the hint; otherwise the inline TextView carries the hint. The last argument to
        // setTitleWithFallback follows the same flag.
        if (isFullPage) {
            mHintTv.setVisibility(View.GONE);
            titleBar.setTitleWithFallback(mArgsBundle, "", StringRes.reset_pwd_title, true);
            titleBar.setSubtitleText(mArgsBundle, hint.toString());
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(hint.toString());
            titleBar.setTitleWithFallback(mArgsBundle, "", StringRes.reset_pwd_title, false);
        }

        mEmailSmsCodeInputView = new CountdownPanel(this, mRootView, null);

        mPasswordInputView = new PasswordField(this, mRootView);
        mPasswordInputView.getInputField().setHint(ResourceUtils.getString(mActivity, StringRes.new_password_hint));
        mPasswordInputView.setPasswordVisible(true);

        mResetPwdBtn = (Button) mRootView.findViewById(ViewIds.reset_pwd_btn);

        // Enter in either field acts as a tap on the reset button, so it runs the callback from
        // setResetPasswordListener.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mEmailSmsCodeInputView, mPasswordInputView);

        InputUtils.watchFields(mResetPwdBtn, mEmailSmsCodeInputView, mPasswordInputView);

        // Tapping empty space closes the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });

        setBackPressState(false);

        // The reset button is kept above the keyboard only when the page is not full screen.
        if (!isFullScreen()) {
            InputUtils.keepAboveKeyboard(this.getAppViewActivity(), mRootView, mResetPwdBtn);
        }
    }

    @Override
    public void setSendEmailSmsListener(final Action callback) {
        // The send-code action goes to the CountdownPanel, which decides what triggers it.
        mEmailSmsCodeInputView.setClickCallback(callback);
    }

    @Override
    public void setResetPasswordListener(final Action callback) {
        // Each call replaces the button's earlier listener; a null callback leaves the button
        // doing nothing.
        mResetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Labels are passed as cancel then confirm. Index 0 only dismisses the dialog; index 1
        // dismisses it and leaves through backView; any other index is ignored and the dialog
        // stays open.
        CustomDialogs.getInstance().showContentDialog(
                mActivity,
                ResourceUtils.getString(mActivity, StringIds.back_confirm_message),
                new DialogClickListener() {

                    @Override
                    public void onButtonClick(Dialog d, int which) {
                        switch (which) {
                            case 0:
                                d.dismiss();
                                break;
                            case 1:
                                d.dismiss();
                                backView();
                                break;
                        }
                    }
                }, ResourceUtils.getString(mActivity, StringIds.back_confirm_cancel),
                ResourceUtils.getString(mActivity, StringIds.back_confirm_ok)
        );
    }

    @Override
    public void showSendSmsCountDown120s() {
        mEmailSmsCodeInputView.onShow();
    }

    @Override
    public void showVerifyView(Bundle bundle) {
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // The captcha page never covers this one, and its full-page flag follows this page's
        // full-screen state.
        if (this.isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        this.showView("qihoo_account_sms_captcha_verify_view", bundle, 241);
    }

    @Override
    public String getEmailSmsCode() {
        // Both getters read the fields when called, so the presenter gets the current text.
        return mEmailSmsCodeInputView.getText();
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getText();
    }
}
