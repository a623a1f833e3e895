/*
 * Builds the page that finishes a phone-based account completion, where the user enters the SMS
 * code sent to a masked number plus a password, and serves it to its bound presenter as a
 * PasswordSmsView. initView reads the number, the country and the voice-code option from the page
 * arguments, then shows the masked number either as a title-bar subtitle or as an inline hint.
 * Enter in either input and a click on the complete button both run the presenter's complete
 * action; the code field runs the send action, and showSmsCountdown starts its countdown. Every
 * setter needs the views built by onCreateView.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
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

import account.ui.CountryStore;
import account.ui.MaskUtils;
import account.ui2.PasswordSmsView;
import account.ui3.InputUtils;
import account.ui4.PasswordField;
import account.ui4.ReportingField;
import account.ui4.FullPageTitleBar;

import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoPresenter;

import core.presenter.Action;

@PresenterBinding(CompleteUserInfoPresenter.class)
public class CompleteUserInfoViewFragment extends AccountPageHost implements PasswordSmsView {
    private View mRootView;
    private TextView mHintTv;
    private ReportingField mMobileSmsCodeInputView;
    private PasswordField mPasswordInputView;
    private View mJumpView;
    private View mCompleteView;
    /**
     * Set from "qihoo_account_voice_code_enable"; when true, the code field shows the voice-code
     * hint instead of its default one.
     */
    private boolean mVoiceConfig = false;

    private void initView(Bundle args) {
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);

        mHintTv = mRootView.findViewById(ViewIds.HINT_TEXT);
        Country country = args.getParcelable("key.sms.country");
        // Without a parceled country the stored default is used, so a missing argument still
        // yields a country code to prefix.
        if (country == null) {
            country = CountryStore.defaultCountry(mActivity);
        }
        String countryCode = country.getCountryCode();
        String mobile = args.getString("key.sms.mobile", "");
        StringBuffer buffer = new StringBuffer(ResourceUtils.getString(getAppViewActivity(), StringRes.CODE_SENT_HINT));
        // The dialing code is prefixed with no separator: code "86" and mobile "1234" become
        // "861234" before MaskUtils.maskPhone masks it; a missing mobile falls back to "".
        String fullNumber = countryCode + mobile;
        String maskPhoneNumber = buffer.append(" ").append(MaskUtils.maskPhone(fullNumber)).toString();

        boolean isFPage = args.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar tb = new FullPageTitleBar(this, mRootView, args);
        // A full page puts the masked number in the subtitle and hides the hint; otherwise the
        // hint shows it and no subtitle is set.
        if (isFPage) {
            mHintTv.setVisibility(View.GONE);
            tb.setTitleWithFallback(args, "", StringRes.COMPLETE_PHONE_TITLE, true);
            tb.setSubtitleText(args, maskPhoneNumber);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(maskPhoneNumber);
            tb.setTitleWithFallback(args, "", StringRes.COMPLETE_PHONE_TITLE, false);
        }

        mMobileSmsCodeInputView = new ReportingField(this, mRootView, null);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setInputHint(ResourceUtils.getString(mActivity, StringRes.VOICE_CODE_HINT));
        }
        mPasswordInputView = new PasswordField(this, mRootView);
        // Password characters start out readable.
        mPasswordInputView.setPasswordVisible(true);
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                // Runs when Enter is pressed in either field, and by then mCompleteView, assigned
                // below, is set.
                mCompleteView.performClick();
            }
        }, mMobileSmsCodeInputView, mPasswordInputView);

        mCompleteView = mRootView.findViewById(ViewIds.COMPLETE_BUTTON);
        mJumpView = mRootView.findViewById(ViewIds.JUMP_BUTTON);

        // Only the code field is passed to watchFields; the password field is not.
        InputUtils.watchFields(mCompleteView, mMobileSmsCodeInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.COMPLETE_USER_INFO, container, false);

            // Configures the views only on the first inflation, taking the passed bundle as the
            // page arguments.
            initView(savedInstanceState);
        } else {
            // A reused root is detached from its former parent so Android lets the caller attach
            // it again.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showVerifyView(Bundle args) {

    }

    @Override
    public void showSmsCountdown() {
        mMobileSmsCodeInputView.onShow();
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // The cover flag is always cleared; the full-page flag follows isFullScreen so the captcha
        // page matches this page.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }

        showView("qihoo_account_sms_captcha_verify_view", args, 14);
    }

    @Override
    public void showPasswordView(boolean bool) {
        // true shows the password field's touch area, and false removes it from the layout with
        // GONE.
        if (bool)
            mPasswordInputView.setTouchAreaVisibility(View.VISIBLE);
        else
            mPasswordInputView.setTouchAreaVisibility(View.GONE);
    }

    @Override
    public String getPassword() {
        return mPasswordInputView.getText();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public void setCompleteUserInfoListener(final Action listener) {
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.call();
            }
        });
    }

    @Override
    public void setSendSmsCodeListener(Action listener) {
        mMobileSmsCodeInputView.setClickCallback(listener);
    }
}
