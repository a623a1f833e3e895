/*
 * Hosts the SMS phone login form: a phone field with country code, a send-code button, an
 * agreement checkbox and a panel of other login methods, bound to three presenters. initViews
 * builds everything once from the arguments, reading mArgsBundle and mContainer, which
 * onCreateView must set first. Taps on the send button go through the agreement gate in
 * setSendSmsListener: when unchecked it shows a delayed toast or a license prompt, otherwise it
 * runs the supplied action. showSMSView and showCaptchaView open the verification pages and pass
 * this page's full-page mode along.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.host.StringIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import account.ui.KeyboardUtils;
import account.ui2.AuthClickHost;
import account.ui2.ClickableView;
import account.ui2.PhoneNumberView;
import account.ui3.DensityUtils;
import account.ui3.DialogManager;
import account.ui3.InputUtils;
import account.ui4.AgreementText;
import account.ui4.FullPageTitleBar;
import account.ui4.LoginMethodPanel;
import account.ui4.PhoneNumberField;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.SmsPhonePresenter;

import core.presenter.Action;

@PresenterBinding({SmsPhonePresenter.class,
        AuthLoginByAutoCompleteInfoPresenter.class,
        LoginWayPresenter.class})
public class SmsPhoneViewFragment extends AccountPageHost implements
        PhoneNumberView, AuthClickHost, ClickableView {
    private View mRootView;
    private PhoneNumberField mPhoneInputView;
    private Button mSendMsgBtn;

    private LoginMethodPanel mAuthLoginInputView;
    private AgreementText mProtocolView;
    private AuthClickHost.AuthCallback mAuthClickListener;
    private AuthLoginDialog mAuthLoginDialogView;
    // When true, an unchecked agreement is flagged with a toast near the checkbox; when false, the
    // license prompt dialog is shown instead.
    private boolean mShowProtocolHint = false;
    private ViewGroup mContainer;
    // Set by onCreateView before initViews, which reads titles and panel extras from it.
    private Bundle mArgsBundle;

    private void initViews(Bundle args) {
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);
        // Marks the caller's bundle, which is the same object as mArgsBundle and is handed to the
        // login method panel, with the current page name.
        args.putString("qihoo_account_current_page", "qihoo_account_sms_phone_login_view");
        // The layout mode comes from this argument, not from isFullScreen, which the show methods
        // use.
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        final FullPageTitleBar titleBar = new FullPageTitleBar(this, mRootView, args);
        // Full page hides both headers, puts the title and subtitle in the title bar and pushes
        // the main card down by 20 dp converted to pixels; the dialog layout shows its own dialog
        // header instead.
        if (isFullPage) {
            mRootView.findViewById(ViewIds.sms_phone_header).setVisibility(View.GONE);
            mRootView.findViewById(ViewIds.sms_phone_dialog_header).setVisibility(View.GONE);
            titleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_phone_login_page_title", StringRes.sms_phone_login_title, true);
            String subTitle = ResourceUtils.getString(mActivity, StringIds.sms_phone_login_subtitle);
            titleBar.setSubtitleText(mArgsBundle, subTitle);
            View mainCard = mRootView.findViewById(ViewIds.main_card);
            LinearLayout.LayoutParams mainCardMarginParams = (LinearLayout.LayoutParams) mainCard.getLayoutParams();
            mainCardMarginParams.topMargin = DensityUtils.dip2px(getAppViewActivity(), 20f);
            mainCard.setLayoutParams(mainCardMarginParams);
        } else {
            mRootView.findViewById(ViewIds.sms_phone_header).setVisibility(View.GONE);
            mRootView.findViewById(ViewIds.sms_phone_dialog_header).setVisibility(View.VISIBLE);
            titleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_phone_login_page_title", StringRes.sms_phone_login_title, false);
        }
        titleBar.setupLogo(args);

        mPhoneInputView = new PhoneNumberField(this, mRootView);
        mSendMsgBtn = (Button) mRootView.findViewById(ViewIds.send_sms_btn);

        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");
        // When the checkbox is disabled for SMS, it is hidden and the agreement counts as
        // accepted; otherwise it starts ticked only if the ischecked flag is true, which defaults
        // to false.
        boolean is_sms = args.getBoolean("qihoo_account_protocol_checkbox_sms", true);
        boolean is_checked = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        mProtocolView = new AgreementText(this, mRootView, licenseUrl,
                privacyUrl, customUrl);
        mProtocolView.setCheckBoxVisible(is_sms);
        if (!is_sms) {
            mProtocolView.setAgreementChecked(true);
        } else if (is_checked) {
            mProtocolView.setAgreementChecked(true);
        } else {
            mProtocolView.setAgreementChecked(false);
        }

        mAuthLoginInputView = new LoginMethodPanel(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setExtras(mArgsBundle);
        mAuthLoginInputView.refresh("qihoo_account_sms_phone_login_view");
        mAuthLoginInputView.setPanelListener(new LoginMethodPanel.PanelListener() {
        });

        mProtocolView.setListener(mAuthLoginInputView);

        // Enter in the phone field clicks the send button, so it passes through the same agreement
        // gate as a tap.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mPhoneInputView);
        InputUtils.watchFields(mSendMsgBtn, mPhoneInputView);

        boolean otherLoginVisiable = args.getBoolean("qihoo_account_other_login_ways_enable", true);
        if (otherLoginVisiable) {
            mRootView.findViewById(ViewIds.other_login_ways).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(ViewIds.other_login_ways).setVisibility(View.GONE);
        }
        // Tapping empty space on the page hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(mActivity, mRootView);
            }
        });
        if (!isFullScreen()) {
            InputUtils.keepAboveKeyboard(getAppViewActivity(), mRootView, mSendMsgBtn);
        }
    }

    private void showDialogView(Bundle args) {
        if (args == null) {
            return;
        }
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        ViewGroup container = null;
        if (!isFullPage) {
            container = (ViewGroup) mContainer.getParent().getParent();
        } else {
            container = (ViewGroup) mContainer.getParent();
        }

        mAuthLoginDialogView = (AuthLoginDialog) DialogManager.shared().
                showDialog(this, container, "qihoo_account_other_login_dialog_view", args);
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.ToastListener() {
            @Override
            public void show() {
                AgreementText.showToast(mActivity, mProtocolView.getViewLocation());
            }
        });
    }

    // Shows the license prompt in mContainer for the dialog layout or in its parent for a full
    // page. Only the button with index 2 counts as acceptance: it runs the pending send action and
    // then ticks the agreement box, so the next tap passes the gate directly; other buttons leave
    // both unchanged.
    private void showLicenseDialogView(Bundle args, final Action action) {
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        ViewGroup container = null;
        if (!isFullPage) {
            container = mContainer;
        } else {
            container = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog d =
                (LicensePromptDialog)DialogManager.shared().
                        showDialog(this, container, "qihoo_account_license_prompt_view", args);
        d.setOnClickEvent(new CommonPromptDialog.OnPromptClickListener() {
            @Override
            public void onPromptButtonClick(View v, int clickBtnIndex) {
                if (clickBtnIndex == 2) {
                    if (action != null) {
                        action.call();
                    }
                    if(mProtocolView != null) {
                        mProtocolView.setAgreementChecked(true);
                    }
                }
            }
        });
    }

    @Override
    public int[] getProtocolCheckboxPos() {
        // Callers get no position while the hint is off, because unchecked agreements are then
        // handled by the license prompt instead.
        if (mShowProtocolHint) {
            return mProtocolView.getViewLocation();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // While getBackPressState is false, a back press closes the other-login dialog; otherwise
        // it only records the close-button statistics event.
        if (!getBackPressState()) {
            DialogManager.shared().closeDialog(this, "qihoo_account_other_login_dialog_view");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Both fields are stored on every call, before initViews, which depends on them; a reused
        // root keeps the views built from the first arguments.
        mArgsBundle = args;
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.view_sms_phone, container, false);
            initViews(args);
        } else {
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ((ViewGroup)p).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setClickListener(ClickableView.ClickListener l) {
        // Before onCreateView creates the panel, the listener is ignored.
        if (mAuthLoginInputView != null) {
            mAuthLoginInputView.setDismissListener(l);
        }
    }

    @Override
    public void setLastLoginPhoneNumber(String cc, String iso, String phone) {
        mPhoneInputView.setCountryCode(cc);
        mPhoneInputView.setText(phone);
    }

    @Override
    public void setPhoneNumber(String phone) {
        mPhoneInputView.setText(phone);
        // Places the cursor after the inserted number so further typing appends to it.
        InputUtils.moveCursorToEnd(mPhoneInputView.getInputField());
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear be_cover and only the full-page flag follows isFullScreen; the
        // statistics event is logged after the captcha view is requested.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args);
        QHStatManager.getInstance().onEvent("smsLogin_showPicCaptcha_jk");
    }

    @Override
    public void showSMSView(Bundle args) {
        // Tells the verify page whether to use the full-page layout, matching this page's mode.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_verify_view", args);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getText();
    }

    public boolean isProtocolChecked() {
        return mProtocolView.isAgreementChecked();
    }

    @Override
    public void setAuthClickListener(AuthClickHost.AuthCallback callback) {
        // Requires onCreateView to have run, since the panel is created in initViews.
        mAuthLoginInputView.setClickCallback(callback);
    }

    @Override
    public void setCountryAction(Action callback) {
        mPhoneInputView.setCountryCallback(callback);
    }

    @Override
    public void setSendSmsListener(final Action action) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked agreement: with the hint enabled, a toast is posted on the main looper
                // after 200 ms and skipped if the activity is gone or finishing by then; without
                // the hint, the license prompt takes over and can run the action itself. In both
                // cases the keyboard is hidden and no statistics event is logged.
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    if (mProtocolView != null) {
                                        AgreementText.showToast(mActivity, mProtocolView.getViewLocation());
                                    }
                                }
                            }
                        }, 200L);
                    } else {
                        showLicenseDialogView(mArgsBundle, action);
                    }
                    KeyboardUtils.hideKeyboard(mActivity);
                } else {
                    // Checked agreement: the action runs if one was given, and the tap is counted
                    // as a send-code event either way.
                    if (action != null) {
                        action.call();
                    }
                    QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptcha_button");
                }
            }
        });
    }

    @Override
    public void showCountrySelectView(boolean flag) {
        mPhoneInputView.setCountryPickerEnabled(flag);
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryInfo) {
        mPhoneInputView.setCountryCode(countryCode);
    }
}
