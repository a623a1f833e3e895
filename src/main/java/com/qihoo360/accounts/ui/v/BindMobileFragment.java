/*
 * Builds the mobile-binding page: a phone field with a country picker, an image captcha panel, an
 * SMS code field and a bind button. The view is inflated and initViews runs only on the first
 * onCreateView; later calls reuse and detach the same root. The bundle given to onCreateView
 * supplies the title, the subtitle and a flag that switches the code hint to a voice-code hint.
 * The presenter reads the entered values through the BindMobileView getters and supplies callbacks
 * through its setters. Bind clicks pass through a rapid-click check.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import account.ui.ClickThrottle;
import account.ui2.BindMobileView;
import account.ui3.InputUtils;
import account.ui4.CaptchaPanel;
import account.ui4.FullPageTitleBar;
import account.ui4.PhoneNumberField;
import account.ui4.ReportingField;

import com.qihoo360.accounts.ui.base.p.BindMobilePresenter;

import core.presenter.Action;

@PresenterBinding(BindMobilePresenter.class)
public class BindMobileFragment extends AccountPageHost implements BindMobileView {

    private View mRootView;

    private PhoneNumberField mPhoneInputView;
    private CaptchaPanel mCaptchaInputView;
    private ReportingField mMobileSmsCodeInputView;

    private Button mLoginBtn;

    /**
     * Overwritten on every onCreateView, but read only by initViews, which runs on the first
     * inflation only.
     */
    private Bundle mArgsBundle;

    /**
     * Set once from the bundle in initViews; false unless the bundle enables voice codes.
     */
    private boolean mVoiceConfig = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.bind_mobile, container, false);
            // Runs only when the root is first inflated, so the wrappers and title are built once.
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle bundle) {
        // The bundle must be non-null here, since getBoolean is called on it directly.
        mVoiceConfig = bundle.getBoolean("qihoo_account_voice_code_enable", false);

        FullPageTitleBar titleBar = new FullPageTitleBar(this, mRootView, bundle);
        // Passes both a bundle key and a string resource; the title bar decides which text to
        // show.
        titleBar.setTitle(mArgsBundle, "qihoo_account_bind_mobile_page_title", StringRes.bind_mobile_title);
        titleBar.setSubtitle(mArgsBundle, "qihoo_account_bind_mobile_top_tips");

        mPhoneInputView = new PhoneNumberField(this, mRootView);
        mCaptchaInputView = new CaptchaPanel(this, mRootView);
        mMobileSmsCodeInputView = new ReportingField(this, mRootView, mCaptchaInputView);
        // With voice codes enabled, only the hint changes; the field and its callbacks are the
        // same.
        if (mVoiceConfig)
            mMobileSmsCodeInputView.setInputHint(ResourceUtils.getString(mActivity, StringRes.voice_code_hint));

        mLoginBtn = (Button) mRootView.findViewById(ViewIds.bind_mobile_button);

        // Enter in any of the three fields clicks the bind button and runs the action given to
        // setBindMobileListener.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView);
        InputUtils.watchFields(mLoginBtn, mMobileSmsCodeInputView);
    }

    @Override
    public void fillSmsCodeET(String smsCode) {
        mMobileSmsCodeInputView.setText(smsCode);
        // Puts the cursor after the filled code: for "123456" the selection index is 6.
        mMobileSmsCodeInputView.setInputSelection(mMobileSmsCodeInputView.getText().length());
    }

    @Override
    public void setPhoneNumber(String number) {
        mPhoneInputView.setText(number);
        InputUtils.moveCursorToEnd(mPhoneInputView.getInputField());
    }

    @Override
    public void showCaptcha(Bitmap bitmap, Action action) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setClickCallback(action);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getText();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void setBindMobileListener(final Action action) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that ClickThrottle judges too close together are dropped before the
                // action runs.
                if (ClickThrottle.isRapidClick()) {
                    return;
                }
                // A null action is allowed; the click then does nothing.
                if (action != null)
                    action.call();
            }
        });
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        mLoginBtn.setEnabled(enable);
    }

    @Override
    public void setCountryAction(Action callback) {
        mPhoneInputView.setCountryCallback(callback);
    }

    @Override
    public void setSendSmsListener(Action callback) {
        mMobileSmsCodeInputView.setClickCallback(callback);
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.showCountryPicker(show);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.onShow();
    }

    @Override
    public void updateSelectedCountryInfo(String code, String name) {
        // Only the code is applied to the phone field; the country name is ignored.
        mPhoneInputView.setCountryCode(code);
    }
}
