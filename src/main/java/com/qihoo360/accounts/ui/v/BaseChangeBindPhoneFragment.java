/*
 * Builds the change-bound-phone page: a masked current number, a phone input, an image captcha
 * panel, an SMS code field and a confirm button, exposed through the MobileVerifyView methods.
 * onCreateView inflates the root once and reuses it, and initViews rebuilds the field helpers on
 * that root on every call. Callers push data in through setMobile, showCaptcha, fillSmsCodeET and
 * setBtnEnable, wire actions through setSendSmsListener and setOnTitleBarBackClickListener, and
 * read input back with getCaptcha and getSmsCode.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import account.ui2.MobileVerifyView;

import app.host.AccountPageHost;

import app.ui.inflate.ResourceUtils;

import core.presenter.Action;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import account.ui3.InputUtils;

import account.ui4.BaseTitleBar;
import account.ui4.CaptchaPanel;
import account.ui4.PhoneNumberField;
import account.ui4.ReportingField;

public class BaseChangeBindPhoneFragment extends AccountPageHost implements
    MobileVerifyView {

    //标题栏
    private BaseTitleBar mTitleBar;

    //是否支持语音验证码
    private boolean mVoiceConfig = false;

    public View mRootView;
    public TextView mMaskMobileView;

    //手机号输入面板
    public PhoneNumberField mPhoneInputView;


    //验证码，手机验证码
    public CaptchaPanel mCaptchaInputView;
    public ReportingField mMobileSmsCodeInputView;
    //确认按钮
    public Button mBtnConfirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root is detached from its previous parent before it is returned, because a view
        // cannot have two parents.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.changeBindPhoneView,
                                         container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // This runs even for a reused root, so every field helper is rebuilt against the same
        // views.
        initViews(savedInstanceState);
        return mRootView;
    }

    public void initViews(Bundle savedInstanceState) {
        // This page requires a non-null bundle; a missing voice flag means false.
        mVoiceConfig = savedInstanceState.getBoolean("qihoo_account_voice_code_enable",
                                                 false);
        initTitleBar(savedInstanceState);

        mMaskMobileView = (TextView) mRootView.findViewById(ViewIds.maskMobile);
        mPhoneInputView = new PhoneNumberField(this,mRootView);

        mBtnConfirm = (Button) mRootView.findViewById(ViewIds.confirmButton);
        // The captcha panel is built before the SMS field because ReportingField takes it as an
        // argument.
        mCaptchaInputView = new CaptchaPanel(this, mRootView);

        mMobileSmsCodeInputView = new ReportingField(this, mRootView, mCaptchaInputView);
        if (mVoiceConfig) {
            // Only the action label changes for voice codes; sending still goes through the
            // callback from setSendSmsListener.
            mMobileSmsCodeInputView.setActionText(ResourceUtils.getString(mActivity, StringRes.voiceCodeText));
        }

        // Pressing enter in the captcha or SMS field clicks the confirm button, which runs
        // whatever listener the button has.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mBtnConfirm.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);
    }

    private void initTitleBar(Bundle bundle) {
        // Built from the same bundle. setOnTitleBarBackClickListener uses mTitleBar, so initViews
        // must have run first.
        mTitleBar = new BaseTitleBar(this, mRootView, bundle);
        mTitleBar.setTitleRes(StringRes.changeBindPhoneTitle);
    }

    @Override
    public String getCurrentMobile() {
        // Always null here, as is getCountryCode.
        return null;
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener listener) {
        mTitleBar.setBackListener(listener);
    }

    @Override
    public void setMobile(String mobile) {
        mMaskMobileView.setText(mobile);

    }

    @Override
    public void nextPageAction() {
    }

    @Override
    public void showCaptcha(Bitmap bitmap, Action refreshFunc) {
        mCaptchaInputView.showCaptcha(bitmap);
        // Clicking the captcha panel runs refreshFunc.
        mCaptchaInputView.setClickCallback(refreshFunc);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.onShow();
    }

    /**
     * Not part of the interface; reports the captcha panel's own visibility.
     */
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public String getCountryCode() {
        return null;
    }

    @Override
    public void setSendSmsListener(Action sendSMS) {
        mMobileSmsCodeInputView.setClickCallback(sendSMS);
    }

    @Override
    public void showCountrySelectView(boolean isLandscape) {
    }

    @Override
    public void setCountryAction(Action action) {
    }

    @Override
    public void updateSelectedCountryInfo(String position, String code) {
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener listener) {
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        // The Boolean is unboxed, so a null argument throws NullPointerException.
        mBtnConfirm.setEnabled(enable);
    }

    @Override
    public void fillSmsCodeET(String smsCode) {
        mMobileSmsCodeInputView.setText(smsCode);
        // Moves the cursor after the filled code; for 123456 the selection is 6.
        mMobileSmsCodeInputView.setInputSelection(mMobileSmsCodeInputView.getText().length());
    }
}
