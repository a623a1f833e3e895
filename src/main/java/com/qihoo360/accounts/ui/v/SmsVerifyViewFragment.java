/*
 * Shows the page where the user enters a code sent to their phone, and serves the bound
 * SmsVerifyPresenter through the SmsLoginView methods. onCreateView inflates the layout once and
 * runs initViews, which builds the title bar, the masked-number tip, the code field, the login
 * button and the help link. Later calls only detach and return the cached root. The presenter then
 * wires behaviour with setLoginListener and setSendSmsListener, reads the entry with getSmsCode,
 * and may prefill it through fillSmsCode. All of these rely on initViews having run, because the
 * button and field are assigned only there.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.host.StringIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import account.ui.CountryStore;
import account.ui.CustomDialogs;
import account.ui.DialogClickListener;
import account.ui.MaskUtils;
import account.ui.WebUtil;
import account.ui2.SmsLoginView;
import account.ui3.InputUtils;
import account.ui4.FullPageTitleBar;
import account.ui4.ReportingField;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.SmsVerifyPresenter;

import core.presenter.Action;

/**
 * 短信验证View
 */
@PresenterBinding(SmsVerifyPresenter.class)
public class SmsVerifyViewFragment extends AccountPageHost implements SmsLoginView {

    /**
     * Arguments from the latest onCreateView call; initViews reads this field, so it must be
     * assigned before initViews runs.
     */
    private Bundle mArgsBundle;

    /**
     * Whether the code may also arrive by voice call; when true the input shows a voice-specific
     * hint.
     */
    private boolean mVoiceConfig = false;

    private View mRootView;

    private Button mLoginBtn;

    private ReportingField mMobileSmsCodeInputView;

    private void initViews(Bundle args) {
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);

        // 记录当前页面
        args.putString("qihoo_account_current_page", "qihoo_account_sms_verify_view");
        FullPageTitleBar titleBar = new FullPageTitleBar(this, mRootView, args);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // An absent mobile becomes an empty string, so the tip still builds without a null check.
        String mobile = args.getString("key.sms.mobile", "");
        StringBuffer tipBuffer = new StringBuffer(ResourceUtils.getString(getAppViewActivity(), StringRes.sentToPrefix));
        // With a full number, the stored mobile is masked as it is. Otherwise the country code is
        // prefixed with no separator. When no country was passed, CountryStore's default is used,
        // so getCountryCode is never called on null.
        if (mArgsBundle.getBoolean("isfullmobilenumber", false)) {
            tipBuffer.append(" ");
            tipBuffer.append(MaskUtils.maskPhone(mobile));
        } else {
            Country country = args.getParcelable("key.sms.country");
            if (country == null) {
                country = CountryStore.defaultCountry(mActivity);
            }
            String fullMobile = country.getCountryCode() + mobile;
            tipBuffer.append(" ");
            tipBuffer.append(MaskUtils.maskPhone(fullMobile));
        }
        String title = tipBuffer.toString();
        // In full screen the tip sits under the title as a subtitle; otherwise it goes into a
        // layout row that is made visible here.
        if (isFullScreen()) {
            titleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_sms_verify_page_title", StringRes.verifyTitle, true);
            titleBar.setSubtitleText(mArgsBundle, title);
        } else {
            titleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_sms_verify_page_title", StringRes.verifyTitle, false);
            mRootView.findViewById(ViewIds.maskedNumberRowId).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(ViewIds.maskedNumberId)).setText(title);
        }

        mLoginBtn = (Button) mRootView.findViewById(ViewIds.loginButtonId);
        mLoginBtn.setText(ResourceUtils.getString(mActivity, StringRes.loginLabel));
        mMobileSmsCodeInputView = new ReportingField(this, mRootView, null);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setInputHint(ResourceUtils.getString(mActivity, StringRes.voiceCodeHint));
        }
        // 输入验证码，6位后自动执行登录操作
        InputUtils.executeOnLength(6, new InputUtils.Action() {

            @Override
            public void execute() {
                if (mLoginBtn.getVisibility() != View.VISIBLE) {
                    mLoginBtn.performClick();
                }
            }
        }, mMobileSmsCodeInputView);
        // 显示键盘
        InputUtils.showKeyboard(getAppViewActivity(), mMobileSmsCodeInputView.getInputField());
        InputUtils.watchFields(mLoginBtn, mMobileSmsCodeInputView);

        // default disable back press function
        setBackPressState(false);

        // The help link opens the web page view with a help title, and marks the web view as the
        // current page first.
        mRootView.findViewById(ViewIds.helpLinkId).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle args = WebUtil.buildWebBundle(ResourceUtils.getString(getAppViewActivity(), StringRes.helpLabel), "https://help.example/findpwdwap/customerhelper?client=app");
                args.putString("qihoo_account_current_page", "qihoo_account_web_view");
                showView("qihoo_account_web_view", args);
            }
        });

        // The login button is kept above the keyboard only outside full screen.
        if (!isFullScreen()) {
            InputUtils.keepAboveKeyboard(getAppViewActivity(), mRootView, mLoginBtn);
        }
    }

    /**
     * A non-empty code fills the field and puts the cursor after its last character. An empty or
     * null code instead reveals the login button and records a stat event.
     */
    @Override
    public void fillSmsCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            mMobileSmsCodeInputView.setText(code);
            mMobileSmsCodeInputView.setInputSelection(mMobileSmsCodeInputView.getText().length());
        } else {
            // 验证码为空时，展示登录按钮
            mLoginBtn.setVisibility(View.VISIBLE);
            QHStatManager.getInstance().onEvent("smsCaptcha_showSumbitButton_jk");
        }
    }

    /**
     * Asks before leaving instead of going back at once. Button index 0 only closes the dialog,
     * index 1 closes it and calls backView, and any other index does nothing.
     */
    @Override
    public void onBackPressed() {
        CustomDialogs.getInstance().showContentDialog(mActivity,
                ResourceUtils.getString(mActivity, StringIds.exitTitle),
                new DialogClickListener() {

                    @Override
                    public void onButtonClick(Dialog dialog, int button) {
                        switch (button) {
                            case 0:
                                dialog.dismiss();
                                break;
                            case 1:
                                dialog.dismiss();
                                backView();
                                break;
                        }
                    }
                }, ResourceUtils.getString(mActivity, StringIds.stayLabel), ResourceUtils.getString(mActivity, StringIds.leaveLabel));
    }

    /**
     * The root view is cached across calls, and only the first call inflates and initialises it.
     * Args passed later are stored in mArgsBundle but do not change the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mArgsBundle = args;
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.smsVerifyLayout, container, false);
            initViews(args);
        } else {
            // 缓存的rootView需要判断其是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    /**
     * Each call replaces the click listener; a null action leaves the button clickable but doing
     * nothing.
     */
    @Override
    public void setLoginListener(final Action loginAction) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loginAction != null) {
                    loginAction.call();
                }
            }
        });
    }

    /**
     * The send action is handed to the input field, which triggers it itself.
     */
    @Override
    public void setSendSmsListener(Action sendAction) {
        mMobileSmsCodeInputView.setClickCallback(sendAction);
    }

    /**
     * Delegates to the field's onShow, which handles the countdown.
     */
    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.onShow();
    }

}
