/*
 * Second step of phone registration: the user enters the received SMS or voice code and a new
 * password. The presenter bound through the annotation reads both values through getSmsCode and
 * getNewPassword. It installs the register and resend actions through the setter methods and can
 * move on to a captcha page. onCreateView inflates and wires the layout once, then reuses that
 * root on later calls. Back navigation always goes through a confirmation dialog before leaving.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import account.ui.CountryStore;
import account.ui.CustomDialogs;
import account.ui.DialogClickListener;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;
import account.ui2.RegisterSmsView;
import account.ui3.InputUtils;
import account.ui4.FullPageTitleBar;
import account.ui4.PasswordField;
import account.ui4.ReportingField;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.host.StringIds;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.MobileRegisterPresenter;

import core.presenter.Action;

@PresenterBinding(MobileRegisterPresenter.class)
public class MobileRegisterFragment extends AccountPageHost implements
        RegisterSmsView {

    private TextView mHintTv;
    private ReportingField mMobileSmsCodeInputView;
    private PasswordField mPasswordInputView;
    private Button mRegisterBtn;
    private View mRootView;
    /**
     * Read once in initViews; when true, the title and the code field's action text use the
     * voice-code strings.
     */
    private boolean mVoiceConfig = false;
    /**
     * Replaced by the bundle passed to each onCreateView call, while the views keep the values
     * initViews read from the first bundle.
     */
    private Bundle mArgsBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;

        // Views are built and wired only on the first call. A later call reuses the cached root
        // and first detaches it from its old parent, because Android will not add a view that
        // still has a parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.fragment_mobile_register, container, false);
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
        // The bundle holds the page arguments and must be non-null, since every read below calls
        // it directly.
        mVoiceConfig = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);

        Boolean is_full_page = savedInstanceState.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar fullPageTitleBar = new FullPageTitleBar(this, mRootView, savedInstanceState);
        fullPageTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHintTv = (TextView) mRootView.findViewById(ViewIds.register_hint_text);
        Country country = savedInstanceState.getParcelable("key.sms.country");
        // When no country is passed, the default from CountryStore supplies the code used in the
        // hint.
        if (country == null) {
            country = CountryStore.defaultCountry(mActivity);
        }
        String cc = country.getCountryCode();
        String mobile = savedInstanceState.getString("key.sms.mobile", "");
        // Example: country code "+1" and mobile "5550100" give the sent-hint string, a space, then
        // maskPhone("+15550100"). An absent mobile leaves only the country code to mask.
        StringBuffer sb = new StringBuffer(ResourceUtils.getString(getAppViewActivity(),
                StringRes.sms_sent_hint));
        sb = sb.append(" ").append(MaskUtils
                .maskPhone(cc + mobile));
        String hintText = sb.toString();

        // In full-page mode the separate hint view is hidden and the same text becomes the title
        // bar subtitle. Otherwise the hint view shows it. The title comes from the bundle key, or
        // from the voice or SMS string as a fallback.
        if (is_full_page) {
            mHintTv.setVisibility(View.GONE);

            if (mVoiceConfig) {
                fullPageTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_mobile_register_page_title", StringRes.voice_code_title, true);
            } else {
                fullPageTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_mobile_register_page_title", StringRes.sms_code_title, true);
            }
            fullPageTitleBar.setSubtitleText(mArgsBundle, hintText);
        } else {
            mHintTv.setVisibility(View.VISIBLE);

            mHintTv.setText(hintText);

            if (mVoiceConfig) {
                fullPageTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_mobile_register_page_title", StringRes.voice_code_title, false);
            } else {
                fullPageTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_mobile_register_page_title", StringRes.sms_code_title, false);
            }
        }

        // No captcha panel is passed to the code field here, unlike the email page, which passes
        // its CaptchaPanel.
        mMobileSmsCodeInputView = new ReportingField(this, mRootView, null);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setActionText(ResourceUtils.getString(mActivity,
                    StringRes.voice_code_title));
        }
        mPasswordInputView = new PasswordField(this, mRootView);
        mPasswordInputView.setPasswordVisible(true);
        mRegisterBtn = (Button) mRootView.findViewById(ViewIds.register_btn);

        // action for enter key-press
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mMobileSmsCodeInputView, mPasswordInputView);

        // binding action for button enable
        InputUtils.watchFields(mRegisterBtn, mMobileSmsCodeInputView,
                mPasswordInputView);

        setBackPressState(false);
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

    @Override
    public void fillSmsCodeET(String code) {
        mMobileSmsCodeInputView.setText(code);
        // Places the cursor after the filled code, so further typing appends to it.
        mMobileSmsCodeInputView.setInputSelection(mMobileSmsCodeInputView.getText().length());
    }

    @Override
    public void onBackPressed() {
        // Button id 0 only dismisses the dialog and keeps the user here. Id 1 dismisses it and
        // then calls backView. Any other id is ignored.
        CustomDialogs.getInstance().showContentDialog(mActivity,
                ResourceUtils.getString(mActivity, StringIds.register_exit_message),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int id) {
                        switch (id) {
                            case 0:
                                dialog.dismiss();
                                break;
                            case 1:
                                dialog.dismiss();
                                backView();
                                break;
                        }
                    }
                },
                ResourceUtils.getString(mActivity, StringIds.register_exit_cancel),
                ResourceUtils.getString(mActivity, StringIds.register_exit_confirm));
    }

    @Override
    public void showVerifyView(Bundle args) {

    }

    @Override
    public void showCaptchaView(Bundle argsBundle) {
        // be_cover is always false. The full-page flag copies the current isFullScreen state, so
        // the captcha page matches this page's layout.
        if (isFullScreen()) {
            argsBundle.putBoolean("qihoo_account_be_cover", false);
            argsBundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            argsBundle.putBoolean("qihoo_account_be_cover", false);
            argsBundle.putBoolean("qihoo_account_is_full_page", false);
        }

        // Passes 11 as the third argument. The phone input page passes 15 for the same captcha
        // view.
        showView("qihoo_account_sms_captcha_verify_view", argsBundle,
                11);
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getText();
    }

    @Override
    public int getRegisterAccountColor() {
        return ResourceUtils.getColor(getAppViewActivity(),
                ColorIds.register_account_color);
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public void setRegisterAction(final Action callback) {
        // Replaces any earlier click listener. A null callback leaves the button clickable but
        // doing nothing.
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setSendSmsListener(Action callback) {
        // The code field runs this callback when its send action is clicked.
        mMobileSmsCodeInputView.setClickCallback(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        // onShow on the code field starts its countdown display after a code has been sent.
        mMobileSmsCodeInputView.onShow();
    }
}
