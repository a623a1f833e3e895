/*
 * Builds the page for entering a phone number to complete account info and serves it to its bound
 * presenter as a PhoneInputView. initView sets the title, creates the phone field with its
 * country-code part, and routes the Enter key to the complete button, whose click runs the
 * presenter's send-code action. The presenter reads the number and country code back, drives the
 * country picker, and opens either the captcha page or the next page through showView, each time
 * copying this page's full-screen state into the bundle it forwards. The setters depend on views
 * that exist only after onCreateView has run.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import account.ui2.PhoneInputView;
import account.ui3.InputUtils;
import account.ui4.FullPageTitleBar;
import account.ui4.PhoneNumberField;

import com.qihoo360.accounts.ui.base.p.CompleteUserInfoInputPresenter;

import core.presenter.Action;

@PresenterBinding(CompleteUserInfoInputPresenter.class)
public class CompleteUserInfoInputFragment
        extends AccountPageHost
        implements PhoneInputView {
    private View mRootView;
    private PhoneNumberField mPhoneInputView;

    private View mCompleteView;
    private View mJumpView;

    private void initView(Bundle args) {

        boolean isFPage = args.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar tb = new FullPageTitleBar(this, mRootView, args);
        if (isFPage) {
            tb.setTitleWithFallback(args, "", StringRes.COMPLETE_PHONE_TITLE, true);
            tb.setSubtitleText(args, ResourceUtils.getString(mActivity, StringRes.COMPLETE_INFO_SUBTITLE));
        } else {
            tb.setTitleWithFallback(args, "", StringRes.COMPLETE_PHONE_TITLE, false);
        }
        // Field holding the phone number and the country code; getCountryCode and getPhoneNumber
        // both read from it.
        mPhoneInputView = new PhoneNumberField(this, mRootView);
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                // Read when Enter is pressed, so mCompleteView, assigned just below, is set by
                // then.
                mCompleteView.performClick();
            }
        }, mPhoneInputView);

        mCompleteView = mRootView.findViewById(ViewIds.COMPLETE_BUTTON);
        mJumpView = mRootView.findViewById(ViewIds.JUMP_BUTTON);
        InputUtils.watchFields(mCompleteView, mPhoneInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.COMPLETE_USER_INFO_INPUT, container, false);

            // Only the first inflation configures the views, using the bundle passed here as the
            // page arguments.
            initView(savedInstanceState);
        } else {
            // Detaches a reused root from its old container so it can be attached again, since
            // Android does not add a view that still has a parent.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {

                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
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
    public void setJumpBtnVisibility(int visibility) {
        mJumpView.setVisibility(visibility);
    }

    @Override
    public void setJumpClickListener(final Action listener) {
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.call();
            }
        });
    }

    @Override
    public void setSelectCountryListener(final Action uiController) {
        mPhoneInputView.setCountryCallback(uiController);    }

    /**
     * On this page the complete button runs the send-code action, so pressing Enter in the phone
     * field also triggers a send.
     */
    @Override
    public void setSendSmsCodeListener(final Action listener) {
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.call();
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle args) {

        // The cover flag is cleared in both branches; only the full-page flag varies, matching the
        // captcha page to this page's mode.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }

        showView("qihoo_account_sms_captcha_verify_view", args);
    }

    @Override
    public void showVerifyView(Bundle args) {

        // The next page gets only the full-page flag; the cover flag is left as the caller set it.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }

        showView("qihoo_account_complete_user_info", args);
    }

    @Override
    public void showCountry(String countryCode, String iso) {
        // Only the dialing code is shown; iso is not used here.
        mPhoneInputView.setCountryCode(countryCode);
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.showCountryPicker(show);
    }
}
