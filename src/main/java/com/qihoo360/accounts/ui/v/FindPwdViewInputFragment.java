/*
 * Builds the first step of phone-based password recovery, where the user enters a phone number and
 * country and a button hands control to the bound presenter. onCreateView inflates the layout once
 * and initViews sets up the title, the top margin, the link to other recovery ways and the input
 * handling from the bundle. The presenter installs actions for country choice, other ways and
 * sending the code, updates the country field, and moves on to the captcha or verify page through
 * showView after the full-page flag has been chosen.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.host.StringIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import account.ui.KeyboardUtils;
import account.ui.ClickThrottle;

import account.ui2.PhoneOtherWaysView;

import account.ui3.DensityUtils;
import account.ui3.InputUtils;

import account.ui4.FullPageTitleBar;
import account.ui4.PhoneNumberField;

import core.presenter.Action;

import com.qihoo360.accounts.ui.base.p.FindPwdInputPresenter;

@PresenterBinding(FindPwdInputPresenter.class)
public class FindPwdViewInputFragment extends AccountPageHost implements PhoneOtherWaysView {
    private View mRootView;
    private PhoneNumberField mPhoneInputView;
    private Button mResetPwdBtn;
    private TextView mOtherWaysTV;

    /**
     * Same bundle that initViews receives; the title bar calls and the first-way check read this
     * field, so it is assigned before initViews runs.
     */
    private Bundle mArgsBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews reads this bundle without a null check, so the host must pass one; later calls
        // reuse the cached tree and do not apply the new bundle to it.
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.find_pwd_input_view, container, false);
            initViews(savedInstanceState);
        } else {
            // The cached root is detached from a previous container because Android will not add a
            // View that already has a parent.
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

        if (isFullPage) {
            titleBar.setTitleWithFallback(mArgsBundle, "", StringRes.find_pwd_title, true);
            String hintString = ResourceUtils.getString(mActivity, StringIds.find_pwd_phone_subtitle);
            titleBar.setSubtitleText(mArgsBundle, hintString);
            // In full-page mode the content gets a 20dp top margin converted to pixels; the cast
            // requires the content layout's parameters to be LinearLayout ones, otherwise it
            // throws ClassCastException.
            View rootView = mRootView.findViewById(ViewIds.content_layout);
            LinearLayout.LayoutParams ln = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            ln.topMargin = DensityUtils.dip2px(getAppViewActivity(), 20.0F);
            rootView.setLayoutParams(ln);
        } else {
            titleBar.setTitleWithFallback(mArgsBundle, "", StringRes.find_pwd_title, false);
        }
        mPhoneInputView = new PhoneNumberField(this, mRootView);
        mResetPwdBtn = (Button) mRootView.findViewById(ViewIds.reset_pwd_btn);
        mOtherWaysTV = (TextView) mRootView.findViewById(ViewIds.other_ways_text);

        // The other-ways link stays visible only while the show flag is true, its default, and the
        // first recovery way is not email. Each check can only hide the link, so a bundle with
        // neither key leaves it shown.
        boolean isCloudConfig = bundle.getBoolean("qihoo_account_show_find_pwd", true);
        if (!isCloudConfig) {
            mOtherWaysTV.setVisibility(View.GONE);
        }

        if ("pri_email_find_pwd".equals(mArgsBundle.getString("qihoo_accounts_account_find_pwd_first_way",
                "pri_mobile_find_pwd"))) {
            mOtherWaysTV.setVisibility(View.GONE);
        }

        // Enter in the phone field goes through the button's click, so it passes the same
        // rapid-click check as a tap.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mPhoneInputView);

        InputUtils.watchFields(mResetPwdBtn, mPhoneInputView);

        // Tapping empty space closes the soft keyboard.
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
        if (!isFullScreen()) {
            InputUtils.keepAboveKeyboard(this.getAppViewActivity(), mRootView, mResetPwdBtn);
        }
    }

    @Override
    public void setCountryAction(final Action callback) {
        mPhoneInputView.setCountryCallback(callback);
    }

    @Override
    public void setOtherWaysAction(final Action callback) {
        mOtherWaysTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setSendSmsListener(final Action callback) {
        mResetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickThrottle reports as rapid are dropped before the callback runs; a
                // null callback also does nothing.
                if (ClickThrottle.isRapidClick()) {
                    return;
                }
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showCountrySelectView(boolean clickable) {
        mPhoneInputView.showCountryPicker(clickable);
    }

    @Override
    public void updateSelectedCountryInfo(String code, String name) {
        // Only the code reaches the field; the country name is not used here.
        mPhoneInputView.setCountryCode(code);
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
        this.showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // Only the full-page flag is set before opening the verify view; the cover flag keeps
        // whatever value the presenter's bundle already had.
        if (this.isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        this.showView("qihoo_account_find_pwd", bundle);
    }

    @Override
    public String getPhoneNumber() {
        // Both getters read the field at call time, so the presenter always sees the current
        // input.
        return mPhoneInputView.getText();
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }
}
