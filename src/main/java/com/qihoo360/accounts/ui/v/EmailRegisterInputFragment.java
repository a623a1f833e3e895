/*
 * Runs the first step of email registration, where the user enters an email address and accepts
 * the user agreement. Bundle flags read in initViews decide the page mode, whether the
 * account-login and mobile-register links appear, and which agreement links are used. The
 * presenter installs its send-code action through setSendSmsListener. The register button runs
 * that action only when the agreement is checked; otherwise it shows a toast, or a license dialog
 * whose accept button checks the agreement and runs the action. The presenter then moves on
 * through showVerifyView, showCaptchaView or jumpToLoginPage. As in the other register page, the
 * root view is inflated once and reused.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.host.StringIds;
import app.res.ColorIds;
import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;
import account.ui.KeyboardUtils;
import account.ui2.RegisterEmailView;
import account.ui3.DensityUtils;
import account.ui3.DialogManager;
import account.ui3.InputUtils;
import account.ui4.AgreementText;
import account.ui4.FullPageTitleBar;
import account.ui4.IconField;
import core.presenter.Action;

import com.qihoo360.accounts.ui.base.p.EmailRegisterInputPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(EmailRegisterInputPresenter.class)
public class EmailRegisterInputFragment extends AccountPageHost implements
        RegisterEmailView {

    private View mRootView;
    private IconField mEmailInputView;
    private TextView mAccountLoginTV;
    private TextView mMobileRegisterTV;
    private Button mRegisterBtn;
    /**
     * Chooses how an unchecked agreement is reported: true shows a toast, false opens the license
     * dialog; read from the bundle with default false.
     */
    private boolean mShowProtocolHint = false;
    private AgreementText mProtocolView;
    private QAccountEditText mQAccountEdit;
    /**
     * Container given to onCreateView; the license dialog is attached to it, or to its parent in
     * full-page mode.
     */
    private ViewGroup mContainer;
    /**
     * Email input container; its measured width sets the width of the account dropdown.
     */
    private View mInputView;
    private Bundle mArgsBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;

        // Updated on every call, before the reuse check, so the license dialog always uses the
        // latest container.
        mContainer = container;

        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.email_register_input_layout, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup vp = (ViewGroup) parent;
                vp.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        mShowProtocolHint = savedInstanceState.getBoolean(
                "qihoo_account_protocol_hint_enable", false);
        final boolean isFullPage = savedInstanceState.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar fullPageTitleBar = new FullPageTitleBar(this, mRootView,
                savedInstanceState);
        // Full-page mode adds a subtitle and sets a 20dp top margin on the input container; the
        // cast requires that container's parent to be a LinearLayout.
        if (isFullPage) {
            fullPageTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_email_register_page_title", StringRes.email_register_input_title, true);
            String subTitle = ResourceUtils.getString(mActivity, StringIds.email_register_subtitle);
            fullPageTitleBar.setSubtitleText(mArgsBundle, subTitle);
            mInputView = mRootView.findViewById(ViewIds.email_input_container);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mInputView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(getAppViewActivity(), 20.0F);
            mInputView.setLayoutParams(layoutParams);
        } else {
            mInputView = mRootView.findViewById(ViewIds.email_input_container);
            fullPageTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_email_register_page_title", StringRes.email_register_input_title, false);
        }

        // The logo is set up in both modes, after the title branch.
        fullPageTitleBar.setupLogo(savedInstanceState);

        mEmailInputView = new IconField(this, mRootView);
        mEmailInputView.setIconBackground(DrawableRes.email_icon);

        mQAccountEdit = (QAccountEditText) mRootView.findViewById(ViewIds.account_edit_text);

        final View root = mRootView.findViewById(ViewIds.content_root);
        // A width of 0 means the layout is not measured yet, so the listener returns true to let
        // drawing continue and waits. On the first measured pass it sizes the dropdown to the
        // input container and removes itself, so this runs only once.
        root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (root.getMeasuredWidth() == 0) {
                    return true;
                }
                mQAccountEdit.setDropDownWidth(mInputView.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                root.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        mQAccountEdit.setLoginStatBoolean(false);
        mEmailInputView.getInputField().setHint(ResourceUtils.getString(mActivity, StringRes.email_input_hint));

        mRegisterBtn = (Button) mRootView.findViewById(ViewIds.register_button);

        initAccountLoginTV();

        mMobileRegisterTV = (TextView) mRootView.findViewById(ViewIds.mobile_register_text);
        // The mobile register link is shown unless the bundle sets this flag to false.
        boolean mobile_register_btn_enable = savedInstanceState.getBoolean("qihoo_account_mobile_register_btn_enable", true);
        if (mobile_register_btn_enable) {
            mMobileRegisterTV.setVisibility(View.VISIBLE);
        } else {
            mMobileRegisterTV.setVisibility(View.GONE);
        }

        // These links may be null; AgreementText gets them here, and showLicenseDialogView reads
        // them from the bundle again.
        String license_url = savedInstanceState.getString("qihoo_account_license_url");
        String privacy_url = savedInstanceState.getString("qihoo_account_privacy_url");
        String custom_url = savedInstanceState.getString("qihoo_account_custom_url");

        mProtocolView = new AgreementText(this, mRootView, license_url, privacy_url, custom_url);

        // Pressing enter in the email field clicks the register button, which goes through the
        // same agreement check.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mEmailInputView);

        InputUtils.watchFields(mRegisterBtn, mEmailInputView);

        // Tapping any empty part of the page closes the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });
        if (!isFullScreen()) {
            InputUtils.keepAboveKeyboard(getAppViewActivity(), mRootView, mRegisterBtn);
        }
    }

    private void initAccountLoginTV() {

        mAccountLoginTV = (TextView) mRootView.findViewById(ViewIds.account_login_text);

        // The hide flag wins: when set, the link and its divider (if the layout has one) are
        // hidden and the only-phone flag is ignored.
        boolean isHide = mArgsBundle.getBoolean("qihoo_account_is_hide_account_login", false);
        boolean onlyPhone = mArgsBundle.getBoolean("qihoo_account_is_only_phone_login", false);

        if (isHide) {
            mAccountLoginTV.setVisibility(View.GONE);
            View view = mRootView.findViewById(ViewIds.account_login_divider);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            mAccountLoginTV.setVisibility(View.VISIBLE);
            // With only-phone set, the link opens the phone password login; otherwise it opens the
            // general login after writing false for the auto-login key into the shared
            // mArgsBundle.
            if (onlyPhone) {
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
                        mArgsBundle.putBoolean("_quc_subpage_auto_login", false);
                        showView("qihoo_account_login_view", mArgsBundle, true);
                    }
                });
            }
        }

    }

    @Override
    public void showVerifyView(Bundle args) {
        // Passes the current screen mode to the verify page through the same args bundle.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }

        showView("qihoo_account_email_register", args);
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear the cover flag; only the full-page flag follows this page's mode.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
            args.putBoolean("qihoo_account_be_cover", false);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args, 15);
    }

    @Override
    public String getEmail() {
        return mEmailInputView.getText();
    }

    @Override
    public int getRegisterAccountColor() {
        return ResourceUtils.getColor(getAppViewActivity(), ColorIds.register_account_color);
    }

    @Override
    public void setSendSmsListener(final Action action) {
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked agreement stops the action here; in dialog mode the action may
                // still run later from the dialog's accept button. The soft keyboard is hidden in
                // both cases.
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        AgreementText.showToast(mActivity,
                                mProtocolView.getViewLocation());
                    } else {
                        showLicenseDialogView(mArgsBundle, action);
                    }
                    KeyboardUtils.hideSoftInput(mActivity);
                    return;
                }
                // A null action is skipped, so the click then does nothing.
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    @Override
    public void jumpToLoginPage(Bundle args) {
        showView("qihoo_account_login_view", args, true);
    }

    private void showLicenseDialogView(Bundle bundle, final Action action) {
        // The bundle's full-page flag picks the dialog parent: the container itself, or the
        // container's parent in full-page mode.
        ViewGroup viewGroup = mContainer;
        if (bundle.getBoolean("qihoo_account_is_full_page", false)) {
            viewGroup = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog dialog = (LicensePromptDialog) DialogManager
                .shared().showDialog(this, viewGroup, "qihoo_account_license_prompt_view", bundle);
        String license_url = bundle.getString("qihoo_account_license_url");
        String privacy_url = bundle.getString("qihoo_account_privacy_url");
        String custom_url = bundle.getString("qihoo_account_custom_url");
        // The license and privacy entries are always present, with built-in defaults used when the
        // bundle value is null or empty; the custom entry is added only when non-empty. For
        // example, license set, privacy null and custom empty give two entries: the license link
        // and the default privacy link.
        List<String> urlList = new ArrayList<String>();
        if (!TextUtils.isEmpty(license_url)) {
            urlList.add(license_url);
        } else {
            urlList.add("https://accounts.example/reg/protocol");
        }
        if (!TextUtils.isEmpty(privacy_url)) {
            urlList.add(privacy_url);
        } else {
            urlList.add("https://accounts.example/reg/privacy");
        }
        if (!TextUtils.isEmpty(custom_url)) {
            urlList.add(custom_url);
        }
        // Given a zero-length array, toArray returns a new array sized to the list, so urls holds
        // two or three entries.
        String[] urls = new String[]{};
        urls = urlList.toArray(urls);
        dialog.showProtocolText(
                ResourceUtils.getString(getAppViewActivity(), StringRes.license_prompt_message), urls);
        dialog.setOnClickEvent(new CommonPromptDialog.OnPromptClickListener() {

            @Override
            public void onPromptButtonClick(View view, int whichButton) {
                // Only button 2 counts as acceptance: it checks the agreement box and then runs
                // the pending action. Other buttons do nothing here.
                if (whichButton == 2) {
                    if (mProtocolView != null) {
                        mProtocolView.setAgreementChecked(true);
                    }
                    if (action != null) {
                        action.call();
                    }
                }
            }

        });
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isAgreementChecked();
    }

    @Override
    public void setMobileRegisterAction(final Action action) {
        // Each call replaces the previous listener; with a null action a click does nothing.
        mMobileRegisterTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

}
