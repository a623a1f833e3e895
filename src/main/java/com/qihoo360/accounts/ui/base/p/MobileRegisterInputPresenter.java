/*
 * Drives the phone-registration input page. onRestoreState reads the start arguments and shows the
 * default country, and onStart2 wires the page's country, send and email-register actions.
 * sendSmsCode checks the protocol box and the number, shows a timed loading dialog and asks a
 * lazily built SendSmsCode to send a registration code; sendListener then opens the verify page
 * with the token, opens the captcha page, or reports an error. In onActivityResult, request 17
 * brings a picked Country and request 15 an error from the captcha page.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.ui.base.model.Country;

import app.host.ResultListener2;
import app.host.StringIds;
import app.ui.inflate.ResourceUtils;

import account.ui.CaptchaScene;
import account.ui.CountryStore;
import account.ui.DialogUtil;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.ToastManager;
import account.ui2.RegisterPhoneView;
import account.widget.LoadingDialog;

import core.presenter.Action;
import core.presenter.BasePresenter;

/**
 * 手机号注册第一步：输入手机号并下发注册短信，成功后进入填写验证码和密码的页面。
 */
public class MobileRegisterInputPresenter extends BasePresenter<RegisterPhoneView> {
    public Bundle arguments;
    public ResultListener2 callbackListener;
    public Country country;
    public boolean supportOversea;
    /**
     * Set when a send starts; cleared by stopSending from any listener callback, or by the loading
     * dialog's dismiss, so a second send cannot start in between.
     */
    public boolean sending;
    public LoadingDialog loadingDialog;
    public SendSmsCode smsSender;
    /**
     * The number of the last send, reused by the verify, captcha and 1106 paths.
     */
    public String phone;

    public final LoadingDialog.DialogDismissListener dismissListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(android.app.Dialog dialog) {
            // Closing the dialog also clears sending, so the user can send again even if no reply
            // came.
            sending = false;
            dialog.dismiss();
        }
    };

    public final ISendSmsCodeListener sendListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            // Flag and dialog are cleared before navigating in every callback.
            stopSending();
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.sms_code_sent));
            Bundle args = CaptchaVerifyPresenter.createMobileArgs(CaptchaScene.REGISTER, country, phone);
            // The code page starts its countdown and resends with this token.
            args.putString("key.sms.vt", info.vt);
            view.showVerifyView(args);
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            stopSending();
            // All three captcha outcomes open the same captcha page.
            showCaptchaView();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            stopSending();
            showCaptchaView();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            stopSending();
            showCaptchaView();
        }

        @Override
        public void onSmsCodeError(int errno, int subErrno, String errMsg) {
            stopSending();
            handleError(errno, subErrno, errMsg);
        }
    };

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        arguments = bundle;
        try {
            // Any exception, such as a stored value that is not a ResultListener2, leaves the
            // listener null; errors are then only shown as toasts.
            callbackListener = (ResultListener2) bundle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }
        supportOversea = bundle.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOversea);
        country = CountryStore.defaultCountry(callback);
        view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
    }

    @Override
    public void onStart2() {
        super.onStart2();
        view.setCountryAction(new Action() {
            @Override
            public void call() {
                // Request code 17 is the one onActivityResult matches for a picked country.
                navigate("qihoo_account_select_country", null, 17);
            }
        });
        view.setSendSmsListener(new Action() {
            @Override
            public void call() {
                sendSmsCode();
            }
        });
        view.showEmailRegisterLink(new Action() {
            @Override
            public void call() {
                navigateDefault("qihoo_account_email_register_input", arguments);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && data != null) {
            Country picked = data.getParcelableExtra("data");
            if (picked != null) {
                country = picked;
                view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
            }
        }
        // Request 15 is the captcha page: it hands back the error it could not get past.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK && data != null) {
            handleError(data.getIntExtra("errorType", 0), data.getIntExtra("errorCode", 0),
                    data.getStringExtra("errorMessage"));
        }
    }

    @Override
    public void clearReferences() {
        DialogUtil.dismissDialogNoContext(loadingDialog);
        super.clearReferences();
    }

    public final void sendSmsCode() {
        // The keyboard is hidden before the checks, so it also hides when the send is refused.
        KeyboardUtils.hideSoftInput(callback);
        if (view == null || sending) {
            return;
        }
        if (!view.isProtocolChecked()) {
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, 10002, 201010, ""));
            return;
        }
        phone = view.getPhoneNumber();
        // The number is checked against the currently picked country's code and pattern.
        if (!InputValidator.checkPhone(callback, phone, country.getCountryCode(), country.getPattern())) {
            return;
        }
        sending = true;
        loadingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, dismissListener);
        // Built once and reused for later sends with the same listener.
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(callback).clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_REG).listener(sendListener).build();
        }
        // The sent number is the country code joined to the number: code "+86" with "12345" gives
        // "+8612345".
        smsSender.send(country.getCountryCode() + phone);
    }

    public final void stopSending() {
        sending = false;
        DialogUtil.dismissDialog(callback, loadingDialog);
    }

    public final void showCaptchaView() {
        Bundle args = CaptchaVerifyPresenter.createMobileArgs(CaptchaScene.REGISTER, country, phone);
        // The mode is passed by enum name, so the captcha page can look it up by name.
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.REGISTERSMS.name());
        view.showCaptchaView(args);
    }

    public final void handleError(int type, int code, String msg) {
        ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, type, code, msg));
        if (callbackListener != null) {
            // The toast shows first; the caller then hears the same type, code and message.
            callbackListener.onStatus(type, code, msg);
        }
        // 1106: the number already has an account; the login page opens with it filled in.
        if (code == 1106) {
            // The Bundle from onRestoreState itself gets these two entries before it goes to the
            // login page.
            arguments.putString("_quc_subpage_auto_login_account", phone);
            arguments.putParcelable("_quc_subpage_auto_login_country", country);
            view.jumpToLoginPage(arguments);
        }
    }
}
