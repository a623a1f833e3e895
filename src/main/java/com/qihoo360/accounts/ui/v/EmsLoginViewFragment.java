/*
 * The email step of email-code login. onCreateView inflates the layout once and keeps the root,
 * and initViews sets up its fields. The presenter then attaches the send action, reads the address
 * through getEmail, and opens the next page through showEMSView or showCaptchaView.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import account.ui2.EmsEmailView;
import account.ui3.InputUtils;
import account.ui4.FullPageTitleBar;
import account.ui4.IconField;

import com.qihoo360.accounts.ui.base.p.EmsEmailPresenter;

import core.presenter.Action;

/**
 * 邮箱验证码登录：输入邮箱 (page "qihoo_account_ems_login_view"). The presenter sends the code and
 * then opens the code page, or the captcha page when the service asks for one.
 */
@PresenterBinding(EmsEmailPresenter.class)
public class EmsLoginViewFragment extends AccountPageHost implements EmsEmailView {
    private View mRootView;
    private IconField mEmailInputView;
    private Button mSendEmsBtn;

    private void initViews(Bundle args) {
        // Writes into the caller's args bundle, so the page name travels with it.
        args.putString("qihoo_account_current_page", "qihoo_account_ems_login_view");
        // The title's full-page mode comes from the args, defaulting to false, while the pages
        // opened later use isFullScreen().
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar titleBar = new FullPageTitleBar(this, mRootView, args);
        titleBar.setTitleWithFallback(args, "", StringRes.emsTitle, isFullPage);
        titleBar.setupLogo(args);

        mEmailInputView = new IconField(this, mRootView);
        mEmailInputView.setIconBackground(DrawableRes.email_icon);
        mEmailInputView.getInputField().setHint(ResourceUtils.getString(mActivity, StringRes.email_hint));
        mSendEmsBtn = (Button) mRootView.findViewById(ViewIds.send_ems_btn);

        // Enter in the email field clicks the send button, so it runs the same action as a tap.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mSendEmsBtn.performClick();
            }
        }, mEmailInputView);
        InputUtils.watchFields(mSendEmsBtn, mEmailInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // initViews runs only on the first inflate, so args passed to later calls are not read.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.emsLoginView, container, false);
            initViews(args);
        } else {
            ViewParent p = mRootView.getParent();
            // A reused root still in its old container is detached first, because Android does not
            // let a view have two parents.
            if (p != null) {
                ((ViewGroup) p).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle data) {
        // Both show methods add their flags to the presenter's bundle before handing it on.
        data.putBoolean("qihoo_account_be_cover", false);
        data.putBoolean("qihoo_account_is_full_page", isFullScreen());
        showView("qihoo_account_sms_captcha_verify_view", data);
    }

    @Override
    public void showEMSView(Bundle data) {
        data.putBoolean("qihoo_account_is_full_page", isFullScreen());
        showView("qihoo_account_ems_verify_view", data);
    }

    @Override
    public void setSendEmsListener(final Action action) {
        // mSendEmsBtn is set in initViews, so this must come after onCreateView; with a null
        // action a tap does nothing.
        mSendEmsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    @Override
    public String getEmail() {
        // The text is returned as typed, without trimming.
        return mEmailInputView.getText();
    }
}
