/*
 * First step of phone registration: the user enters a phone number, picks a country and accepts
 * the agreement before a code is requested. Clicking the register button runs the presenter's send
 * callback only when the agreement is checked. Otherwise it shows either a hint toast or a license
 * dialog, and confirming that dialog checks the agreement and runs the same callback. The
 * arguments bundle drives which links are visible and is handed on to the login, verify, captcha
 * and license views. Layout wiring happens once, and a later onCreateView reuses the cached root.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.ui.KeyboardUtils;
import account.ui2.RegisterPhoneView;
import account.ui3.DensityUtils;
import account.ui3.DialogManager;
import account.ui3.InputUtils;
import account.ui4.AgreementText;
import account.ui4.FullPageTitleBar;
import account.ui4.PhoneNumberField;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.host.StringIds;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import com.qihoo360.accounts.ui.base.p.MobileRegisterInputPresenter;

import core.presenter.Action;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(MobileRegisterInputPresenter.class)
public class MobileRegisterInputFragment extends AccountPageHost implements
        RegisterPhoneView {

    private TextView mAccountLoginTV;
    private TextView mEmailRegisterTV;
    private PhoneNumberField mPhoneInputView;
    private Button mRegisterBtn;
    private View mRootView;
    private AgreementText mProtocolView;
    /**
     * When true, an unchecked agreement produces a toast at the agreement view instead of the
     * license dialog.
     */
    private boolean mShowProtocolHint = false;
    /**
     * Shared arguments bundle. initAccountLoginTV writes into it and the license dialog reads it,
     * so later navigations see those changes.
     */
    private Bundle mArgsBundle;
    /**
     * Kept so showLicenseDialogView can attach the dialog to this container or to its parent.
     */
    private ViewGroup mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        mContainer = container;

        // Built only on the first call. A reused root is detached from its old parent because
        // Android allows a view only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.fragment_mobile_register_input, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                final ViewGroup group = (ViewGroup) viewParent;
                group.removeView(mRootView);
            }
        }

        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        mShowProtocolHint = savedInstanceState.getBoolean(
                "qihoo_account_protocol_hint_enable", false);

        Boolean is_full_page = savedInstanceState.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar fullPageTitleBar = new FullPageTitleBar(this, mRootView, savedInstanceState);
        // Full-page mode also sets a subtitle and pushes it down by 20dp, converted to pixels for
        // the current density.
        if (is_full_page) {
            fullPageTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_mobile_register_page_title", StringRes.mobile_register_title, true);
            String hintText = ResourceUtils.getString(mActivity,
                    StringIds.mobile_register_subtitle);
            fullPageTitleBar.setSubtitleText(mArgsBundle, hintText);

            View mSubtitleTv = mRootView.findViewById(ViewIds.subtitle_text);
            LinearLayout.LayoutParams subLp = (LinearLayout.LayoutParams) mSubtitleTv.getLayoutParams();
            subLp.topMargin = DensityUtils.dip2px(getAppViewActivity(),
                    20);
            mSubtitleTv.setLayoutParams(subLp);

        } else{
            fullPageTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_mobile_register_page_title", StringRes.mobile_register_title, false);
        }
        // The logo is set up in both modes, after the title.
        fullPageTitleBar.setupLogo(savedInstanceState);

        mPhoneInputView = new PhoneNumberField(this, mRootView);
        mRegisterBtn = (Button) mRootView.findViewById(ViewIds.register_btn);

        initAccountLoginTV();

        mEmailRegisterTV = (TextView) mRootView.findViewById(ViewIds.email_register_text);
        // The email link shows only when both checks pass. It is hidden when the button flag is
        // false or the add_email value equals 255. With no add_email entry the default 65280 keeps
        // it visible.
        boolean email_register_btn_enable = savedInstanceState.getBoolean("qihoo_account_email_register_btn_enable", true);
        boolean email_register_enable = savedInstanceState.getInt("add_email", 65280) != 255;
        if (email_register_btn_enable) {
            if (email_register_enable) {
                mEmailRegisterTV.setVisibility(View.VISIBLE);
            } else {
                mEmailRegisterTV.setVisibility(View.GONE);
            }
        } else {
            mEmailRegisterTV.setVisibility(View.GONE);
        }

        String url_license = savedInstanceState.getString("qihoo_account_license_url");
        String url_privacy = savedInstanceState.getString("qihoo_account_privacy_url");
        String url_custom = savedInstanceState.getString("qihoo_account_custom_url");
        // Null or empty URLs go to AgreementText unchanged. Only the license dialog path
        // substitutes default URLs.
        mProtocolView = new AgreementText(this, mRootView, url_license, url_privacy, url_custom);

        // action for enter key-press
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mPhoneInputView);

        // binding action for button enable
        InputUtils.watchFields(mRegisterBtn, mPhoneInputView);

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });
        // Keeping the button above the keyboard is set up only when the page is not full screen.
        if (!isFullScreen()) {
            InputUtils.keepAboveKeyboard(getAppViewActivity(), mRootView,
                    mRegisterBtn);
        }
    }

    private void initAccountLoginTV() {
        mAccountLoginTV = (TextView) mRootView.findViewById(ViewIds.account_login_text);
        // Picks the login page the account link opens: the phone-password login when phone-only
        // login is set, otherwise the general login view.
        boolean phone_only_login = mArgsBundle.getBoolean(
                "qihoo_account_is_only_phone_login", false);

        boolean isHideAccountLogin = mArgsBundle.getBoolean("qihoo_account_is_hide_account_login", false);
        // Hiding the link also hides its divider. The divider is looked up with a null check
        // because the layout may not contain it.
        if (isHideAccountLogin) {
            mAccountLoginTV.setVisibility(View.GONE);
            View view = mRootView.findViewById(ViewIds.account_login_divider);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            mAccountLoginTV.setVisibility(View.VISIBLE);
            if (phone_only_login) {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView("qihoo_account_phone_pwd_login_view", mArgsBundle, true);

                    }
                });
            } else {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes into the shared arguments bundle itself, so the login view and
                        // any later use of mArgsBundle see auto login turned off.
                        mArgsBundle.putBoolean("_quc_subpage_auto_login", false);
                        showView("qihoo_account_login_view", mArgsBundle, true);
                    }
                });
            }
        }
    }

    @Override
    public void showVerifyView(Bundle args) {
        // Copies the current full-screen state into the arguments so the next page uses the same
        // layout mode.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_mobile_register",
                args);
    }

    @Override
    public void showCaptchaView(Bundle argsBundle) {
        if (isFullScreen()) {
            argsBundle.putBoolean("qihoo_account_be_cover", false);
            argsBundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            argsBundle.putBoolean("qihoo_account_be_cover", false);
            argsBundle.putBoolean("qihoo_account_is_full_page", false);
        }

        // Passes 15 as the third argument. The code-entry page passes 11 for the same captcha
        // view.
        showView("qihoo_account_sms_captcha_verify_view", argsBundle,
                15);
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
    public int getRegisterAccountColor() {
        return ResourceUtils.getColor(getAppViewActivity(),
                ColorIds.register_account_color);
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isAgreementChecked();
    }

    @Override
    public void jumpToLoginPage(Bundle bundle) {
        // Shows the SMS phone login view with the presenter's bundle as its arguments.
        showView("qihoo_account_sms_phone_login_view", bundle, true);
    }

    @Override
    public void setCountryAction(Action callback) {
        mPhoneInputView.setCountryCallback(callback);
    }

    @Override
    public void setSendSmsListener(final Action callback) {
        // Replaces any earlier click listener on the register button.
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isProtocolChecked()) {
                    if (callback != null) {
                        callback.call();
                    }
                } else {
                    // The keyboard is hidden on both unchecked paths, after the toast or dialog is
                    // requested.
                    if (mShowProtocolHint) {
                        AgreementText.showToast(mActivity,
                                mProtocolView.getViewLocation());
                    } else {
                        showLicenseDialogView(mArgsBundle, callback);
                        // set protocol as CHECKED, after reading it
                    }

                    KeyboardUtils.hideKeyboard(mActivity);
                }
            }
        });
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.showCountryPicker(show);
    }

    @Override
    public void showEmailRegisterLink(final Action callback) {
        mEmailRegisterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void updateSelectedCountryInfo(String id, String name) {
        // Only the id reaches the phone field. The name argument is not used.
        mPhoneInputView.setCountryCode(id);
    }


    /**
     * Shows the license prompt and gives it its own text and URLs. The prompt's listener marks the
     * agreement checked and runs the send callback only when the button reported as 2 is pressed.
     */
    private void showLicenseDialogView(Bundle argsBundle, final Action callback) {
        boolean is_full_page = argsBundle.getBoolean("qihoo_account_is_full_page", false);
        ViewGroup viewGroup = mContainer;
        // A full-page layout attaches the dialog to the container's parent. Otherwise it uses the
        // fragment's own container.
        if (!is_full_page) {
            viewGroup = mContainer;
        } else {
            viewGroup = (ViewGroup) (mContainer.getParent());
        }

        LicensePromptDialog dialog = (LicensePromptDialog) DialogManager.shared().showDialog(
                this, viewGroup,
                "qihoo_account_license_prompt_view", argsBundle);

        String url_license = argsBundle.getString("qihoo_account_license_url");
        String url_privacy = argsBundle.getString("qihoo_account_privacy_url");
        String url_custom = argsBundle.getString("qihoo_account_custom_url");

        // URLs are listed in the order license, privacy, then custom only when present, with
        // defaults for the first two. The prompt resolves each link by this position.
        List<String> links = new ArrayList<String>();
        if (!TextUtils.isEmpty(url_license)) {
            links.add(url_license);
        } else {
            links.add("https://accounts.example/reg/protocol");
        }

        if (!TextUtils.isEmpty(url_privacy)) {
            links.add(url_privacy);
        } else {
            links.add("https://accounts.example/reg/privacy");
        }

        if (!TextUtils.isEmpty(url_custom)) {
            links.add(url_custom);
        }
        final String[] str_urls = links.toArray(new String[0]);
        String content = ResourceUtils.getString(getAppViewActivity(),
                StringRes.register_license_prompt_content);

        // Sets this page's own prompt text on the dialog after DialogManager has returned it, with
        // the URL list built above.
        dialog.showProtocolText(content, str_urls);
        dialog.setOnClickEvent(new CommonPromptDialog.OnPromptClickListener() {
            @Override
            public void onPromptButtonClick(View clicked, int which) {
                // Any other button value does nothing: the agreement stays unchecked and no code
                // is requested.
                if (which == 2) {
                    if (mProtocolView != null) {
                        mProtocolView.setAgreementChecked(true);
                    }

                    if (callback != null) {
                        callback.call();
                    }
                }
            }
        });
    }

}
