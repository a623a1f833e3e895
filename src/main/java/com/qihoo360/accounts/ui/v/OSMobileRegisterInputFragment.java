/*
 * Runs the phone-number registration page for the presenter named in the annotation. onCreateView
 * inflates the layout once and reuses that root view on later calls. initViews sets up the title,
 * phone field, register button and agreement text, and makes the Enter key click the register
 * button. The view-interface methods then supply the click action and country callback, report the
 * country code, number and agreement state, and open the captcha, verify or login pages. Before
 * each page change they write the page-mode flags into the bundle that is passed along.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import account.ui2.RegisterPhoneView;
import account.ui3.InputUtils;
import account.ui4.FullPageTitleBar;
import account.ui4.PhoneNumberField;
import account.ui4.AgreementText;
import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.host.StringIds;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;
import core.presenter.Action;

import com.qihoo360.accounts.ui.base.p.MobileRegisterInputPresenter;

@PresenterBinding(MobileRegisterInputPresenter.class)
public class OSMobileRegisterInputFragment extends AccountPageHost implements RegisterPhoneView {

    /**
     * Refers to the same Bundle object that onCreateView received, not a copy, so any values
     * written to it are seen by the other holders of that bundle.
     */
    private Bundle mArgsBundle;
    private Button mRegisterBtn;
    private PhoneNumberField mPhoneInputView;
    private View mRootView;
    private AgreementText mProtocolView;
    private TextView mAccountLoginTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call needs a non-null bundle, because initViews reads from it without a null
        // check.
        mArgsBundle = savedInstanceState;
        // Inflation and setup happen only once. On later calls the cached view is removed from its
        // old parent first, because Android does not allow a view that already has a parent to be
        // attached to a new container.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.mobileRegisterLayout, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle args) {
        // In this class the page mode comes from the bundle flag. showCaptchaView and
        // showVerifyView use isFullScreen() instead.
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar titleBar = new FullPageTitleBar(
                this, mRootView, args
        );
        // Both layouts read their title from the register-title key; the full page adds a subtitle.
        if (isFullPage) {
            titleBar.setTitleWithFallback(
                    mArgsBundle, "qihoo_account_mobile_register_page_title", StringRes.mobileRegisterTitle, true
            );
            // The subtitle is set only in full-page mode. The compact layout shows just the title.
            String subTitle = ResourceUtils.getString(mActivity, StringIds.mobileRegisterSubtitle);
            titleBar.setSubtitleText(mArgsBundle, subTitle);
        } else {
            titleBar.setTitleWithFallback(
                    mArgsBundle, "qihoo_account_mobile_register_page_title", StringRes.mobileRegisterTitle, false
            );
        }
        mPhoneInputView = new PhoneNumberField(this, mRootView);
        mRegisterBtn = (Button) mRootView.findViewById(ViewIds.registerButtonId);

        // Bundle.getString returns null for a missing key, so either URL can reach AgreementText
        // as null.
        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        mProtocolView = new AgreementText(this, mRootView, licenseUrl, privacyUrl);

        // Pressing Enter in the phone field simulates a tap on the register button. It therefore
        // runs whatever listener setSendSmsListener has installed; before that call it runs the
        // button's default click handling.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mPhoneInputView);
        InputUtils.watchFields(mRegisterBtn, mPhoneInputView);
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches set be_cover to false, and only is_full_page differs. The flags are
        // written into the caller's bundle before it is passed to showView.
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
    public String getCountryCode() {
        // Returns whatever the phone field currently holds. The value is set through
        // updateSelectedCountryInfo.
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getText();
    }

    @Override
    public void jumpToLoginPage(Bundle args) {
        showView("qihoo_account_overseas_sms_phone_login_view", args, true);
    }

    @Override
    public void showVerifyView(Bundle args) {
        // Only the full-page flag is written here. Unlike showCaptchaView, be_cover is left as the
        // caller set it.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_mobile_register", args);
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isAgreementChecked();
    }

    @Override
    public void setSendSmsListener(final Action action) {
        // Each call replaces the previous listener. If the action is null, taps and Enter presses
        // do nothing.
        mRegisterBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (action != null) {
                            action.call();
                        }
                    }
                }
        );
    }

    @Override
    public void showEmailRegisterLink(final Action action) {

    }

    @Override
    public void updateSelectedCountryInfo(String type, String name) {
        // Only the type argument is applied. The country name is not shown on this page.
        mPhoneInputView.setCountryCode(type);
    }

    @Override
    public int getRegisterAccountColor() {
        return ResourceUtils.getColor(getAppViewActivity(), ColorIds.registerAccountColor);
    }

    @Override
    public void setCountryAction(Action action) {
        mPhoneInputView.setCountryCallback(action);
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.showCountryPicker(show);
    }
}
