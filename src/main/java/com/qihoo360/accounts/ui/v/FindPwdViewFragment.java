/*
 * Builds the page where a user resets a forgotten password with a code sent to their phone. It
 * shows where the code went, collects that code and a new password, and forwards button presses to
 * the bound presenter. onCreateView inflates the layout once, and initViews then wires every
 * widget from the incoming bundle, so the setters and getters below rely on initViews having run
 * first. The presenter installs its actions through the listener setters, triggers the countdown,
 * code fill and captcha navigation, and pulls the entered values through the getters. Leaving the
 * page by back press or the title bar's back button goes through a confirmation dialog first.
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

import account.ui.CountryStore;
import account.ui.CustomDialogs;
import account.ui.DialogClickListener;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;

import account.ui2.ResetSmsView;

import account.ui3.InputUtils;

import account.ui4.FullPageTitleBar;
import account.ui4.PasswordField;
import account.ui4.ReportingField;

import core.presenter.Action;

import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.FindPwdPresenter;

/**
 * The annotation ties this page to FindPwdPresenter, which reaches it through the ResetSmsView
 * methods implemented here.
 */
@PresenterBinding(FindPwdPresenter.class)
public class FindPwdViewFragment extends AccountPageHost implements ResetSmsView {

    private View mRootView;
    private TextView mHintTv;
    private ReportingField mMobileSmsCodeInputView;
    private PasswordField mPasswordInputView;
    private Button mResetPwdBtn;
    /**
     * Read from the bundle in initViews, with false as the default; when true the code field shows
     * the voice-code hint instead of its own.
     */
    private boolean mVoiceConfig = false;

    /**
     * Holds the same bundle that initViews receives; the title bar calls read this field, so it
     * has to be assigned before initViews runs.
     */
    private Bundle mArgsBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host passes the page's arguments in as savedInstanceState, and initViews reads it
        // without a null check, so a null bundle would fail on first creation.
        mArgsBundle = savedInstanceState;
        // The inflated tree is kept across calls and initViews runs only the first time, so a
        // later bundle is stored in mArgsBundle but is not applied to the widgets.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.find_pwd_view, container, false);
            initViews(savedInstanceState);
        } else {
            // A View can have only one parent and Android refuses to add one that still has a
            // parent, so the cached root is detached from its old container before it is returned
            // again.
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle bundle) {
        mVoiceConfig = bundle.getBoolean("qihoo_account_voice_code_enable", false);
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar titleBar = new FullPageTitleBar(this, mRootView, bundle);
        mHintTv = (TextView) mRootView.findViewById(ViewIds.hint_text);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Without a country in the bundle the CountryStore default is used, so the hint below
        // always has a country code to work with.
        Country country = bundle.getParcelable("key.sms.country");
        if (country == null) {
            country = CountryStore.defaultCountry(mActivity);
        }
        String countryCode = country.getCountryCode();
        String mobile = bundle.getString("key.sms.mobile", "");

        // The hint is the prefix string, a space, then the masked result of the country code
        // joined directly to the number; for code "86" and mobile "5550100" the masked input is
        // "865550100". A missing mobile leaves only the country code to mask.
        StringBuffer hint = new StringBuffer(ResourceUtils.getString(getAppViewActivity(), StringRes.code_sent_hint_prefix));
        String fullPhone = countryCode + mobile;
        hint.append(" ").append(MaskUtils.maskPhone(fullPhone));

        // In full-page mode the hint moves into the title bar subtitle and the inline TextView is
        // hidden; otherwise the inline TextView carries it. The last argument to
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

        mMobileSmsCodeInputView = new ReportingField(this, mRootView, null);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setInputHint(ResourceUtils.getString(mActivity, StringRes.voice_code_hint));
        }

        mPasswordInputView = new PasswordField(this, mRootView);
        mPasswordInputView.getInputField().setHint(ResourceUtils.getString(mActivity, StringRes.new_password_hint));
        mPasswordInputView.setPasswordVisible(true);

        mResetPwdBtn = (Button) mRootView.findViewById(ViewIds.reset_pwd_btn);

        // Pressing enter in either field acts as a tap on the reset button, so it runs whatever
        // callback setResetPasswordListener installed.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mMobileSmsCodeInputView, mPasswordInputView);

        InputUtils.watchFields(mResetPwdBtn, mMobileSmsCodeInputView, mPasswordInputView);

        setBackPressState(false);

        // Tapping any empty part of the page closes the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });

        // The reset button is kept above the keyboard only when the page is not full screen.
        if (!isFullScreen()) {
            InputUtils.keepAboveKeyboard(this.getAppViewActivity(), mRootView, mResetPwdBtn);
        }
    }

    @Override
    public void setSendSmsListener(final Action callback) {
        // The send-code action goes to the code field rather than to a view held here;
        // ReportingField decides what triggers it.
        mMobileSmsCodeInputView.setClickCallback(callback);
    }

    @Override
    public void setResetPasswordListener(final Action callback) {
        // Each call replaces the button's earlier click listener; a null callback leaves the
        // button clickable but doing nothing.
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
        // The button labels are passed as cancel then confirm. Index 0 only dismisses the dialog
        // and keeps the user here; index 1 dismisses it and then leaves through backView; any
        // other index is ignored and the dialog stays open.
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
        mMobileSmsCodeInputView.onShow();
    }

    @Override
    public void fillSmsCodeET(String code) {
        mMobileSmsCodeInputView.setText(code);
        // After filling the code the cursor moves to its end; for "123456" the selection is set to
        // 6, so further typing appends.
        mMobileSmsCodeInputView.setInputSelection(mMobileSmsCodeInputView.getText().length());
    }

    @Override
    public void showVerifyView(Bundle bundle) {
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // The captcha page is never shown as a cover, and it opens full page exactly when this
        // page is full screen.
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
    public String getNewPassword() {
        // Both getters read the fields at call time, so the presenter gets the current text rather
        // than a value captured earlier.
        return mPasswordInputView.getText();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }
}
