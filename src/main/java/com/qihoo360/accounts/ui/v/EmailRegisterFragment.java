/*
 * Runs the second step of email registration, where the user enters the emailed code and a new
 * password. The presenter bound by the annotation gives the register and send-code actions through
 * setRegisterAction and setSendSmsListener, then reads the entries back through getNewPassword and
 * getSmsCode. onCreateView inflates the layout once and keeps it in mRootView, so the widgets and
 * listeners set in initViews are created a single time and reused. The page mode comes from the
 * bundle handed to onCreateView and decides where the masked email hint is shown. Going back
 * always asks for confirmation first.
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

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.host.StringIds;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;
import account.ui.CustomDialogs;
import account.ui.DialogClickListener;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;
import account.ui2.RegisterPasswordView;
import account.ui3.InputUtils;
import account.ui4.CountdownPanel;
import account.ui4.FullPageTitleBar;
import account.ui4.PasswordField;
import core.presenter.Action;

import com.qihoo360.accounts.ui.base.p.EmailRegisterPresenter;

@PresenterBinding(EmailRegisterPresenter.class)
public class EmailRegisterFragment extends AccountPageHost implements
        RegisterPasswordView {

    private View mRootView;
    private TextView mHintTv;
    private PasswordField mPasswordInputView;
    private CountdownPanel mEmailCodeInputView;
    private Button mRegisterBtn;
    /**
     * Bundle handed to onCreateView, kept so that initViews can pass it to the title bar for the
     * page title and subtitle keys.
     */
    private Bundle mArgsBundle;

    @Override
    public void showVerifyView(Bundle bundle) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be stored before initViews runs, because initViews passes mArgsBundle rather than
        // its parameter to the title bar.
        mArgsBundle = savedInstanceState;

        // initViews runs only on the first call; later calls return the same view with its
        // existing state and listeners.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.email_register_layout, container, false);
            initViews(savedInstanceState);
        } else {
            // A view can have only one parent, and Android throws if it is added to a container
            // while still attached, so the reused root is detached first.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup vp = (ViewGroup) parent;
                vp.removeView(mRootView);
            }
        }

        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        // Defaults to false when the key is absent, which selects the inline hint layout.
        boolean isFullPage = savedInstanceState.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar fullPageTitleBar = new FullPageTitleBar(this, mRootView, savedInstanceState);
        fullPageTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mHintTv = (TextView) mRootView.findViewById(ViewIds.register_hint_text);
        // The hint text is the prefix string, a space, then the email from the bundle as masked by
        // MaskUtils.
        String hintTxt = savedInstanceState.getString("key.email", "");
        StringBuffer hint = new StringBuffer(ResourceUtils.getString(getAppViewActivity(), StringRes.email_hint_prefix))
                .append(" ").append(MaskUtils.maskEmail(hintTxt));
        // In full-page mode the inline hint is hidden and the same text becomes the title bar
        // subtitle; otherwise the inline hint shows it and the title is set with the flag false.
        if (isFullPage) {
            mHintTv.setVisibility(View.GONE);
            fullPageTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_email_register_page_title",
                    StringRes.email_register_title, true);
            fullPageTitleBar.setSubtitleText(mArgsBundle, hint.toString());
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(hint);
            fullPageTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_email_register_page_title",
                    StringRes.email_register_title, false);
        }

        mPasswordInputView = new PasswordField(this, mRootView);
        mPasswordInputView.setPasswordVisible(true);
        mRegisterBtn = (Button) mRootView.findViewById(ViewIds.register_button);

        // Pressing enter in the password field clicks the register button, so the keyboard submit
        // runs the same action that setRegisterAction installs.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mPasswordInputView);

        // Supplies the emailed code; its click callback is attached later by setSendSmsListener.
        mEmailCodeInputView = new CountdownPanel(this, mRootView, null);

        InputUtils.watchFields(mRegisterBtn, mEmailCodeInputView, mPasswordInputView);

        setBackPressState(false);
        // Tapping any empty part of the page closes the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });
        // Only outside full-screen mode is the register button kept above the keyboard.
        if (!isFullScreen()) {
            InputUtils.keepAboveKeyboard(getAppViewActivity(), mRootView, mRegisterBtn);
        }
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear the cover flag; only the full-page flag differs, so the captcha page
        // follows this page's screen mode.
        if(isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
            args.putBoolean("qihoo_account_be_cover", false);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args, 12);
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getText();
    }

    @Override
    public int getRegisterAccountColor() {
        return ResourceUtils.getColor(getAppViewActivity(), ColorIds.register_account_color);
    }

    @Override
    public String getSmsCode() {
        return mEmailCodeInputView.getText();
    }

    @Override
    public void setRegisterAction(final Action action) {
        // Each call replaces the previous listener; with a null action the button does nothing.
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    @Override
    public void setSendSmsListener(Action action) {
        // The countdown panel calls this action when its send control is tapped.
        mEmailCodeInputView.setClickCallback(action);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mEmailCodeInputView.onShow();
    }

    @Override
    public void onBackPressed() {
        CustomDialogs.getInstance().showContentDialog(
                mActivity,
                ResourceUtils.getString(mActivity, StringIds.back_confirm_message),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        // Index 0 only closes the dialog; index 1 closes it and leaves the page
                        // through backView; any other index does nothing.
                        switch (which) {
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
                ResourceUtils.getString(mActivity, StringIds.back_confirm_cancel),
                ResourceUtils.getString(mActivity, StringIds.back_confirm_ok)
        );
    }
}
