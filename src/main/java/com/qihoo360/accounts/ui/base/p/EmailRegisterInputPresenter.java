/*
 * Drives the email registration page: requestEmailCode checks the protocol box and the email
 * address, shows a timed loading dialog and sends the code request through a lazily built
 * EmailCodeSender. smsCallback routes each outcome to the verify view, the captcha view, the
 * captcha web view or handleRegisterError. The web view's result comes back through
 * onActivityResult with request 10000, which stores its token and code and calls requestEmailCode
 * again. The sending flag blocks overlapping requests; every smsCallback method and the loading
 * dialog's dismiss listener clear it.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import app.host.ButtonAction;
import app.host.ResultListener2;
import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import app.email.ConsumeInfo;
import app.email.EmailCodeSender;

import account.ui.CaptchaScene;
import account.widget.LoadingDialog;
import account.ui.DialogUtil;
import account.ui.ErrorHelper;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.CountdownUtils;
import account.ui.ToastManager;

import account.ui2.RegisterEmailView;

import core.presenter.Action;
import core.presenter.BasePresenter;

import java.util.HashMap;

/**
 * Presenter(P) Of EmailRegisterInput
 *
 */
public class EmailRegisterInputPresenter extends BasePresenter<RegisterEmailView> {

    /**
     * Error dialog created by handleRegisterError for code 201; dismissed in clearReferences.
     */
    public Dialog dialog;

    /**
     * The restored bundle, passed on when navigating to mobile registration or the login page.
     */
    public Bundle arguments;

    public ResultListener2 callbackListener;

    /**
     * Set just before a request goes out.
     */
    public boolean sending = false; // a code request is in progress

    private static final String appId = "YOUR_CAPTCHA_APP_ID";

    /**
     * Loading dialog shown while a request is in flight; closed by clearPendingTask and in
     * clearReferences.
     */
    public LoadingDialog pendingTask;

    public EmailCodeSender smsCodeRequest;

    /**
     * Address read from the view by the latest requestEmailCode; the callbacks and the error
     * dialog use it.
     */
    public String email = "";

    /**
     * vtCode from the last successful send, sent again with the next request for the same address.
     */
    public String smsToken = null;

    /**
     * Address of the previous request, compared case-insensitively to decide whether smsToken
     * still applies.
     */
    public String lastEmail = "";


    /**
     * Runs when the timed loading dialog dismisses, so a request that never answers still lets the
     * user send again.
     */
    public final LoadingDialog.DialogDismissListener captchaCallback = new LoadingDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };


    /**
     * Each method clears sending and closes the loading dialog before doing anything else.
     */
    public final EmailCodeSender.Callback2 smsCallback = new EmailCodeSender.Callback2() {

        @Override
        public void onSuccess(ConsumeInfo info) {
            sending = false;
            clearPendingTask();
            ToastManager.getInstance()
                       .show(callback, ResourceUtils.getString(callback, StringIds.CODE_SENT));
            // Kept so that a resend to the same address carries the token.
            smsToken = info.vtCode;
            showVerifyView(email);
            QHStatManager.getInstance().onEvent("emailRegister_getSmsSuccess_jk");
        }

        @Override
        public void onError(int type, int code, String msg) {
            sending = false;
            clearPendingTask();
            handleRegisterError(type, code, msg);
            HashMap<String, String> map = new HashMap<>();
            map.put("error", "onSmsCodeError : errorcode=" + code + ",errorType=" + type + ",errorMsg=" + msg);
            QHStatManager.getInstance().onEvent("emailRegister_getSmsFail_jk", map);
        }

        @Override
        public void onVerifyRequired() {
            sending = false;
            clearPendingTask();
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.CAPTCHA_REQUIRED));
            showCaptchaView(email);
        }

        @Override
        public void onGraphRequired() {
            sending = false;
            clearPendingTask();
            showCaptchaView(email);
        }

        @Override
        public void onSlideRequired() {
            sending = false;
            clearPendingTask();
            openCaptchaWebView("captcha");
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 15 brings back error details from a sub-page, handled
        // like a direct error.
        if (requestCode == 15
                && resultCode == Activity.RESULT_OK) {
            int subErrorType = data.getIntExtra("errorType", 0);
            int subErrorCode = data.getIntExtra("errorCode", 0);
            String suggest = data.getStringExtra("errorMessage");
            handleRegisterError(subErrorType, subErrorCode, suggest);
        }
        // Both values must be non-empty for the next request to take the slide-captcha branch.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaVerifyToken = data.getStringExtra("token");
            captchaVerifyCode = data.getStringExtra("vd");
            requestEmailCode();
        }
    }

    public String captchaVerifyToken;
    public String captchaVerifyCode;

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        arguments = savedInstanceState;
        try {
            // A missing or wrong-typed entry leaves callbackListener null, and errors are then not
            // reported to it.
            callbackListener = (ResultListener2) savedInstanceState
                    .getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }
    }

    @Override
    public void clearReferences() {
        CountdownUtils.cancelTimer();
        DialogUtil.dismissDialogNoContext(dialog);
        DialogUtil.dismissDialogNoContext(pendingTask);
        super.clearReferences();
    }

    @Override
    public void onStart2() {
        super.onStart2();
        // Wires the send button to requestEmailCode and the mobile-register link to the mobile
        // input page.
        view.setSendSmsListener(new Action() {
            @Override
            public void call() {
                requestEmailCode();
                QHStatManager.getInstance().onEvent("emailRegister_getSms_button");
            }
        });
        view.setMobileRegisterAction(new Action() {
            @Override
            public void call() {
                navigateDefault("qihoo_account_mobile_register_input", arguments);
            }
        });
    }

    public final void requestEmailCode() {
        // Each check below returns without sending: a request already running, an unchecked
        // protocol box (toast with code 201010), or an address that InputValidator rejects.
        KeyboardUtils.hideSoftInput(callback);
        if (sending) {
            return;
        }
        if (!view.isProtocolChecked()) {
            ToastManager.getInstance()
                       .show(callback, ErrorMessages.formatErrorMessage(callback,
                               10002, 201010, ""));
            return;
        }
        email = view.getEmail();
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }

        sending = true;
        // Shown after sending is set, so a second tap during the request is ignored.
        pendingTask = account.ui.LoadingDialog.getInstance()
                                   .showTimedDialog(callback, 5, captchaCallback);

        // Built on first use and reused, always with the account-not-exist condition and
        // smsCallback.
        if (smsCodeRequest == null) {
            smsCodeRequest = new EmailCodeSender.Builder(callback)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setCondition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .setListener(smsCallback)
                    .build();
        }

        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            smsToken = null;
        }
        // Slide captcha values take priority over the stored token; with neither, a plain request
        // is sent.
        if (!TextUtils.isEmpty(captchaVerifyToken) && !TextUtils.isEmpty(captchaVerifyCode) && !TextUtils.isEmpty(appId)) {
            smsCodeRequest.sendSlideEmailCode(email, null, null, captchaVerifyCode, captchaVerifyToken, appId,
                    smsToken);
        } else if (null != smsToken) {
            smsCodeRequest.sendEmailCode(email,
                    null, null, null, null, smsToken);
        } else {
            smsCodeRequest.sendEmailCode( email,
                    null, null, null, null, null);
        }

    }

    public String verifyMode = "captcha";

    public final void openCaptchaWebView(String verifyMode) {
        // Request code 10000 is the one onActivityResult reads the captcha token and code from.
        this.verifyMode = verifyMode;
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("url", "");
        intent.putExtra("Q", "");
        intent.putExtra("T", "");
        intent.putExtra("qid", "");
        callback.startActivityForHandler(this, intent, 10000);
    }

    /**
     * Builds the account hint shown in the register-reject dialog.
     */
    public final CharSequence buildAccountHint(String strAccount) {
        // The result is the prefix, the email in the view's account color, then the middle and
        // suffix strings; only the email is colored.
        SpannableString spannableString = new SpannableString(strAccount);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(view.getRegisterAccountColor());
        spannableString.setSpan(colorSpan, 0, strAccount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder result = new SpannableStringBuilder();
        result.append(ResourceUtils.getString(callback, StringIds.ACCOUNT_HINT_PREFIX));
        result.append(spannableString);
        result.append(ResourceUtils.getString(callback, StringIds.ACCOUNT_HINT_MIDDLE));
        result.append(ResourceUtils.getString(callback, StringIds.ACCOUNT_HINT_SUFFIX));
        return result;
    }

    /**
     * Handle Register Error.
     */
    public final void handleRegisterError(int subErrorType, int subErrorCode, String suggest) {
        // Code 201 becomes 201014 and is shown as a dialog offering login with this email, so
        // callbackListener receives 201014, not 201. Other codes show a toast with the original values.
        if (subErrorCode == 201) {
            subErrorCode = 201014;
            dialog = ErrorHelper.getInstance().showErrorDialog(callback,
                    new ErrorHelper.ErrorDialogListener() {

                        @Override
                        public void onButtonClick(Dialog dialog, int id) {
                            // This dialog parameter shadows the field; the login button closes the
                            // field's dialog through DialogUtil instead.
                            if (id == ButtonAction.CLOSE
                                    || id == ButtonAction.CANCEL) {
                                dialog.dismiss();
                            } else if (id == ButtonAction.LOGIN) {
                                DialogUtil.dismissDialog(callback, EmailRegisterInputPresenter.this.dialog);
                                // The email goes into the shared arguments so the login page can
                                // fill in this account.
                                arguments.putString("_quc_subpage_auto_login_account", email);
                                view.jumpToLoginPage(arguments);
                            }
                        }

                    }, 2,
                    subErrorType, 201014, buildAccountHint(email));
        } else {
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, subErrorType, subErrorCode, suggest));
        }
        // Reported after either the dialog or the toast, with the possibly remapped code.
        if (callbackListener != null) {
            callbackListener.onStatus(subErrorType, subErrorCode, suggest);
        }
    }

    public final void clearPendingTask() {
        DialogUtil.dismissDialog(callback, pendingTask);
    }

    public final void showCaptchaView(String email) {
        // Register-scene email arguments with voice verification off and the REGISTEREMAIL verify
        // mode.
        Bundle args = CaptchaVerifyPresenter.createEmailArgs(CaptchaScene.REGISTER, email);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.REGISTEREMAIL.name());
        view.showCaptchaView(args);
    }

    public final void showVerifyView(String email) {
        // Same scene and email as the captcha view, without the extra flags.
        Bundle args = CaptchaVerifyPresenter.createEmailArgs(CaptchaScene.REGISTER, email);
        view.showVerifyView(args);
    }

}
