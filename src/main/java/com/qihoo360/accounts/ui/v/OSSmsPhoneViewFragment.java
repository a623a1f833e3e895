/*
 * Runs the overseas SMS phone login page, which has a phone field with a country picker, a
 * send-code button and an agreement text, and is bound to the SMS-phone and auto-complete auth
 * presenters. The PhoneNumberView methods fill in the number and country, read them back and
 * register the send and country actions. The fragment opens the SMS or captcha verification page
 * by name, passing a bundle that records whether the next page is full screen. Every view is built
 * in initViews during the first onCreateView, so the methods that touch the field or button rely
 * on that call having run.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.SmsPhonePresenter;

import account.ui2.AuthClickHost;
import account.ui2.PhoneNumberView;

import account.ui3.InputUtils;

import account.ui4.AgreementText;
import account.ui4.FullPageTitleBar;
import account.ui4.PhoneNumberField;

import core.presenter.Action;

@PresenterBinding({
        SmsPhonePresenter.class,
        AuthLoginByAutoCompleteInfoPresenter.class
})
public class OSSmsPhoneViewFragment extends AccountPageHost implements PhoneNumberView, AuthClickHost {

    // Set in onCreateView to the same bundle passed to initViews, so the title calls there read
    // the bundle that was just marked.
    private Bundle mArgsBundle;
    private ViewGroup mContainer;
    private View mRootView;
    private AgreementText mProtocolView;
    private PhoneNumberField mPhoneInputView;
    private Button mSendMsgBtn;
    private AuthClickHost.AuthCallback mAuthClickListener;
    private AuthLoginDialog mAuthLoginDialogView;

    // Builds the title bar, panels, phone field, send button and agreement text from the inflated
    // root, then wires the Enter key and input watching to them.
    private void initViews(Bundle args) {
        // These keys go into the caller's bundle before FullPageTitleBar is built from it, so the
        // title bar sees this page's name and the overseas flag.
        args.putString("qihoo_account_current_page", "qihoo_account_overseas_sms_phone_login_view");
        args.putBoolean("support_oversea_type", true);
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar fullPageTitleBar = new FullPageTitleBar(OSSmsPhoneViewFragment.this, mRootView, args);
        // Both modes hide the extra panel; full page also hides the compact panel and adds a
        // subtitle, while compact mode shows the compact panel and passes false to the title call.
        if (isFullPage) {
            mRootView.findViewById(ViewIds.EXTRA_PANEL).setVisibility(View.GONE);
            mRootView.findViewById(ViewIds.COMPACT_PAGE_PANEL).setVisibility(View.GONE);
            fullPageTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_phone_login_page_title", StringRes.SMS_TITLE, true);
            String subtitle = ResourceUtils.getString(mActivity, StringIds.SWITCH_ACCOUNT_MIDDLE_TITLE);
            fullPageTitleBar.setSubtitleText(mArgsBundle, subtitle);
        } else {
            mRootView.findViewById(ViewIds.EXTRA_PANEL).setVisibility(View.GONE);
            mRootView.findViewById(ViewIds.COMPACT_PAGE_PANEL).setVisibility(View.VISIBLE);
            fullPageTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_phone_login_page_title", StringRes.SMS_TITLE, false);
        }

        // The phone field must exist before the Enter-key binding and the field watcher below,
        // which both take it as an argument.
        mPhoneInputView = new PhoneNumberField(OSSmsPhoneViewFragment.this, mRootView);
        mSendMsgBtn = (Button) mRootView.findViewById(ViewIds.SEND_SMS_BUTTON);

        // protocol
        String mLicenseUrl = args.getString("qihoo_account_license_url");
        // Either URL may be absent from the bundle, in which case null is passed on to
        // AgreementText.
        String mPrivacyUrl = args.getString("qihoo_account_privacy_url");
        mProtocolView = new AgreementText(OSSmsPhoneViewFragment.this, mRootView, mLicenseUrl, mPrivacyUrl);

        // 回车键登录
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mPhoneInputView);

        // Hands the send button and the phone field to InputUtils together, after both have been
        // created.
        InputUtils.watchFields(mSendMsgBtn, mPhoneInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        mContainer = container;
        // The root view is inflated and initialised only once; later calls reuse it with its
        // current field contents.
        if (null == mRootView) {
            mRootView = inflater.inflate(LayoutIds.OVERSEAS_SMS_PHONE_VIEW, container, false);
            initViews(savedInstanceState);
        } else {
            // A reused root view may still belong to an earlier container, and Android throws if a
            // view that already has a parent is attached again, so it is detached first.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setAuthClickListener(AuthClickHost.AuthCallback listener) {
        mAuthClickListener = listener;
        // The listener is always stored, and it is forwarded only when a dialog view already
        // exists.
        if (mAuthLoginDialogView != null) {
            mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
        }
    }

    @Override
    public void setLastLoginPhoneNumber(String countryCode, String countryName, String phoneNumber) {
        // Only the country code and number are applied; countryName is not used here.
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setText(phoneNumber);
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        mPhoneInputView.setText(phoneNumber);
        // Moves the cursor to the end so that further typing appends to the filled-in number.
        InputUtils.moveCursorToEnd(mPhoneInputView.getInputField());
    }

    @Override
    public void showCaptchaView(Bundle data) {
        // The cover flag is false on both branches; only the full-page flag follows
        // isFullScreen().
        if (isFullScreen()) {
            data.putBoolean("qihoo_account_be_cover", false);
            data.putBoolean("qihoo_account_is_full_page", true);
        } else {
            data.putBoolean("qihoo_account_be_cover", false);
            data.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", data);
        QHStatManager.getInstance().onEvent("smsLogin_showPicCaptcha_jk");
    }

    @Override
    public void showSMSView(Bundle data) {
        if (isFullScreen()) {
            data.putBoolean("qihoo_account_is_full_page", true);
        } else {
            data.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_verify_view", data);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getText();
    }

    // Reports the agreement checkbox state from AgreementText.
    public boolean isProtocolChecked() {
        return mProtocolView.isAgreementChecked();
    }

    @Override
    public void setCountryAction(Action callback) {
        mPhoneInputView.setCountryCallback(callback);
    }

    @Override
    public void setSendSmsListener(final Action sendAction) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null action is skipped, but the stat event is still logged after every click.
                if (sendAction != null) {
                    sendAction.call();
                }
                QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptcha_button");
            }
        });
    }

    @Override
    public void showCountrySelectView(boolean fullScreen) {
        mPhoneInputView.showCountryPicker(fullScreen);
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        // As in setLastLoginPhoneNumber, only the code reaches the field and countryName is
        // dropped.
        mPhoneInputView.setCountryCode(countryCode);
    }
}
