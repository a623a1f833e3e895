/*
 * Page for changing the bound email. It shows either a masked current address or an editable email
 * field, together with a code field and a captcha panel. The presenter bound through the
 * annotation installs the reset, send-code and back listeners through the setters and reads the
 * email, code and captcha through the getters. resetUI switches the page from masked display to
 * manual entry. Unlike the registration pages, view wiring reruns on every onCreateView, even when
 * the cached root is reused.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import account.ui2.EmailResetView;
import account.ui3.InputUtils;
import account.ui4.BaseTitleBar;
import account.ui4.CaptchaPanel;
import account.ui4.IconField;
import account.ui4.ReportingField;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import com.qihoo360.accounts.ui.base.p.ModifyEmailPresenter;

import core.presenter.Action;

@PresenterBinding(ModifyEmailPresenter.class)
public class ModifyEmailViewFragment extends AccountPageHost implements
        EmailResetView {

    private CaptchaPanel mCaptchaInputView;
    private IconField mEmailInputView;
    private TextView mMaskEmailView;
    private ReportingField mMobileSmsCodeInputView;
    private Button mModifyemailBtn;
    private View mRootView;
    /**
     * Read in initViews. A non-empty value selects masked display and an empty or absent one
     * selects the editable field.
     */
    private String mDefaultEmail;

    private BaseTitleBar mTitleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.fragment_modify_email, container, false);
        } else {
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                final ViewGroup group = (ViewGroup) viewParent;
                group.removeView(mRootView);
            }
        }
        // Runs on every call, including reuse, so the helper objects are rebuilt against the same
        // root each time.
        initViews(savedInstanceState);
        return mRootView;
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void resetUI() {
        // Hides the masked address, shows the editable field and clears any entered code.
        mRootView.findViewById(ViewIds.mask_email_layout)
                .setVisibility(View.GONE);
        mEmailInputView.setTouchAreaVisibility(View.VISIBLE);
        mMobileSmsCodeInputView.setText("");
    }

    @Override
    public void setBtnEnable(Boolean isOnClick) {
        // Sets both clickable and enabled so the button's look and its behavior agree.
        mModifyemailBtn.setClickable(isOnClick);
        mModifyemailBtn.setEnabled(isOnClick);
    }

    @Override
    public void showCaptcha(Bitmap captchaValue, Action callback) {
        // Shows the bitmap and gives the panel the callback to run when it is clicked.
        mCaptchaInputView.showCaptcha(captchaValue);
        mCaptchaInputView.setClickCallback(callback);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    @Override
    public String getCurrentEmail() {
        return mEmailInputView.getText();
    }

    @Override
    public String getEmailSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void setEmail(String address) {
        // Fills only the masked text view. getCurrentEmail reads the editable field instead.
        mMaskEmailView.setText(address);
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener listener) {
        mTitleBar.setBackListener(listener);
    }

    @Override
    public void setResetEmailListener(View.OnClickListener callback) {
        mModifyemailBtn.setOnClickListener(callback);
    }

    @Override
    public void setSendEmailSmsListener(Action callback) {
        mMobileSmsCodeInputView.setClickCallback(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.onShow();
    }

    private void initViews(Bundle savedInstanceState) {
        mTitleBar = new BaseTitleBar(this, mRootView, savedInstanceState);
        mTitleBar.setTitleRes(StringRes.modify_email_title);
        mMaskEmailView = (TextView) mRootView.findViewById(ViewIds.mask_email_text);
        mEmailInputView = new IconField(this, mRootView);
        mEmailInputView.setIconBackground(DrawableRes.email_icon);
        mEmailInputView.getInputField().setHint(ResourceUtils.getString(mActivity, StringRes.email_input_hint));
        // This default is overwritten below by the check on the verify email argument.
        mRootView.findViewById(ViewIds.mask_email_layout)
                .setVisibility(View.VISIBLE);
        mEmailInputView.setTouchAreaVisibility(View.GONE);
        mCaptchaInputView = new CaptchaPanel(this, mRootView);
        // The code field is built with the captcha panel, unlike the registration page, which
        // passes null.
        mMobileSmsCodeInputView = new ReportingField(this, mRootView, mCaptchaInputView);
        mModifyemailBtn = (Button) mRootView.findViewById(ViewIds.modify_email_btn);

        mDefaultEmail = savedInstanceState.getString("qihoo_account_verify_email");
        if (TextUtils.isEmpty(mDefaultEmail)) {
            mRootView.findViewById(ViewIds.mask_email_layout).setVisibility(View.GONE);
            mEmailInputView.setTouchAreaVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(ViewIds.mask_email_layout).setVisibility(View.VISIBLE);
            mEmailInputView.setTouchAreaVisibility(View.GONE);
        }

        // Pressing enter in either the captcha field or the code field clicks the modify button.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mModifyemailBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);

        // binding action for button enable
        InputUtils.watchFields(mModifyemailBtn, mMobileSmsCodeInputView);
    }
}
