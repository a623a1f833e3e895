/*
 * Builds the page where a user confirms an email address with a code sent to it, and serves it to
 * its bound presenter as a CompleteEmailInfoView. onCreateView inflates the layout once, and
 * initView reads the page arguments to show a masked address either as a title-bar subtitle or as
 * an inline hint. The presenter then installs its actions, starts the countdown after a send and
 * reads the entered code back; the Enter key and the complete button both lead to the same
 * complete listener. The listener setters use fields that initView assigns, so they need
 * onCreateView to have run first.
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

import account.ui.MaskUtils;
import account.ui2.CompleteEmailInfoView;
import account.ui3.InputUtils;
import account.ui4.CountdownPanel;
import account.ui4.FullPageTitleBar;

import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEmailPresenter;

import core.presenter.Action;

@PresenterBinding(CompleteUserInfoEmailPresenter.class)
public class CompleteUserInfoEmailViewFragment extends AccountPageHost implements CompleteEmailInfoView {
    /**
     * Inflated once and kept for the fragment's lifetime, so later onCreateView calls return the
     * same view tree with its inputs intact.
     */
    private View mRootView;
    private TextView mHintTv;
    private CountdownPanel mEmailSmsCodeInputView;
    private View mJumpView;
    private View mCompleteView;

    private void initView(Bundle args) {
        mHintTv = mRootView.findViewById(ViewIds.HINT_TEXT);
        String email = args.getString("key.email", "");
        // Joins the localized sent-hint, a space and the masked address; a missing "key.email"
        // falls back to "" before masking.
        String maskedEmail = new StringBuffer(ResourceUtils.getString(getAppViewActivity(), StringRes.CODE_SENT_HINT)).append(" ").append(MaskUtils.maskEmail(email)).toString();

        boolean isFPage = args.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar tb = new FullPageTitleBar(this, mRootView, args);
        // A full page moves the masked address into the title-bar subtitle and hides the inline
        // hint; otherwise the hint shows it and no subtitle is set.
        if (isFPage) {
            mHintTv.setVisibility(View.GONE);
            tb.setTitleWithFallback(args, "", StringRes.COMPLETE_EMAIL_TITLE, true);
            tb.setSubtitleText(args, maskedEmail);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(maskedEmail);
            tb.setTitleWithFallback(args, "", StringRes.COMPLETE_EMAIL_TITLE, false);
        }
        mEmailSmsCodeInputView = new CountdownPanel(this, mRootView, null);
        // The callback reads mCompleteView when Enter is pressed, not when it is created, so
        // assigning that field further down is in time.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mCompleteView.performClick();
            }
        }, mEmailSmsCodeInputView);

        mCompleteView = mRootView.findViewById(ViewIds.COMPLETE_BUTTON);
        mJumpView = mRootView.findViewById(ViewIds.JUMP_BUTTON);

        InputUtils.watchFields(mCompleteView, mEmailSmsCodeInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.COMPLETE_USER_INFO_EMAIL, container, false);

            // The bundle passed here serves as the page arguments, and initView runs only on the
            // first inflation.
            initView(savedInstanceState);
        } else {
            // A reused root may still be attached to its previous container; detaching it lets the
            // caller add it again, since Android refuses to add a view that already has a parent.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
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
        // Handed to the countdown panel rather than bound to a view here; showSmsCountdown later
        // starts that panel's countdown.
        mEmailSmsCodeInputView.setClickCallback(listener);
    }

    @Override
    public void showVerifyView(Bundle args) {

    }

    @Override
    public void showSmsCountdown() {
        mEmailSmsCodeInputView.onShow();
    }

    @Override
    public void showCaptchaView(Bundle args) {

        // Both branches clear the cover flag; only the full-page flag follows isFullScreen, so the
        // captcha page takes the same layout mode as this one.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }

        showView("qihoo_account_sms_captcha_verify_view", args, 15);
    }

    @Override
    public String getEmailSmsCode() {
        return mEmailSmsCodeInputView.getText();
    }
}
