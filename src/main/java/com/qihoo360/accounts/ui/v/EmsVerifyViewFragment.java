/*
 * The code step of email-code login. The first onCreateView inflates the layout and builds the
 * title, the masked address, the login button and a countdown panel for the code; later calls
 * reuse the root. The presenter attaches the login action to the button and the send action to the
 * panel. It starts the panel through showSendEmsCountDown120s, and it reads or fills the code.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import account.ui.MaskUtils;
import account.ui2.EmsLoginView;
import account.ui3.InputUtils;
import account.ui4.CountdownPanel;
import account.ui4.FullPageTitleBar;

import com.qihoo360.accounts.ui.base.p.EmsVerifyPresenter;

import core.presenter.Action;

/**
 * 邮箱验证码登录：输入验证码 (page "qihoo_account_ems_verify_view"). Shows the masked email the
 * code went to; the login button logs in with the code, the field's action text sends a new one.
 */
@PresenterBinding(EmsVerifyPresenter.class)
public class EmsVerifyViewFragment extends AccountPageHost implements EmsLoginView {
    private View mRootView;
    private Button mLoginBtn;
    private CountdownPanel mEmsCodeInputView;

    private void initViews(Bundle args) {
        args.putString("qihoo_account_current_page", "qihoo_account_ems_verify_view");
        FullPageTitleBar titleBar = new FullPageTitleBar(this, mRootView, args);
        // Unlike the email step, the full-page mode here comes from isFullScreen() rather than
        // from the args.
        titleBar.setTitleWithFallback(args, "", StringRes.emsTitle, isFullScreen());
        // The address comes from the previous page under "key.email"; without it, an empty string
        // is masked.
        String email = args.getString("key.email", "");
        ((TextView) mRootView.findViewById(ViewIds.emailTextId)).setText(MaskUtils.maskEmail(email));

        mLoginBtn = (Button) mRootView.findViewById(ViewIds.loginButtonId);
        mLoginBtn.setText(ResourceUtils.getString(mActivity, StringRes.loginLabel));
        mEmsCodeInputView = new CountdownPanel(this, mRootView, null);
        mEmsCodeInputView.setInputHint(ResourceUtils.getString(mActivity, StringRes.codeHint));
        // Enter in the code field clicks the login button, so it runs the login action.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mEmsCodeInputView);
        InputUtils.watchFields(mLoginBtn, mEmsCodeInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // The root is inflated and set up once; initViews does not run again for later args.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.emsVerifyView, container, false);
            initViews(args);
        } else {
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle data) {
        data.putBoolean("qihoo_account_be_cover", false);
        data.putBoolean("qihoo_account_is_full_page", isFullScreen());
        showView("qihoo_account_sms_captcha_verify_view", data);
    }

    @Override
    public void showSendEmsCountDown120s() {
        // Only starts the panel through onShow; how long the countdown runs is left to
        // CountdownPanel.
        mEmsCodeInputView.onShow();
    }

    @Override
    public void setLoginListener(final Action action) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    @Override
    public void setSendEmsListener(Action action) {
        // The send action goes to the panel rather than to a separate button.
        mEmsCodeInputView.setClickCallback(action);
    }

    @Override
    public String getEmsCode() {
        return mEmsCodeInputView.getText();
    }

    @Override
    public void fillEmsCode(String code) {
        mEmsCodeInputView.setText(code);
        // The cursor goes after the filled code, for example to 6 for "123456"; a null or empty
        // code leaves the selection alone.
        if (!TextUtils.isEmpty(code)) {
            mEmsCodeInputView.setInputSelection(code.length());
        }
    }
}
