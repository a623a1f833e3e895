/*
 * Drives the email step of password recovery: it validates the email and sends a verification
 * code, then routes to code entry, an image captcha or the slide-captcha page. Send taps and
 * slide-captcha results both go through sendEmailCode, which guards on requesting and builds the
 * sender lazily. It also chooses among a captcha send, a token resend and a plain send. Every
 * sender callback clears requesting, the loading dialog and the captcha token and vd. Each captcha
 * answer is therefore used for only one send.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.widget.LoadingDialog;

import account.ui.CaptchaScene;

import account.ui.CountdownUtils;
import account.ui.DialogUtil;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.ToastManager;
import account.ui.ErrorMessages;

import account.ui2.EmailOtherWaysView;

import app.email.ConsumeInfo;
import app.email.EmailCodeSender;

import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import core.presenter.BasePresenter;

/**
 * Presenter for find password other ways.
 */
public class FindPwdOtherInputPresenter extends BasePresenter<EmailOtherWaysView> {

    /**
     * Built lazily on the first send and reused afterward.
     */
    private EmailCodeSender smsSender;
    private String qid;
    private String query;
    private String tValue;

    public FindPwdOtherInputPresenter() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Slide-captcha result (request 10000): token and vd are stored, and sendEmailCode rereads
        // the email from the view before sending.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendEmailCode();
        }
    }

    @Override
    public void onRestoreState(Bundle paras) {
        super.onRestoreState(paras);
        Bundle arguments = paras;
        this.arguments = arguments;
        // These values are only forwarded to the slide-captcha page.
        qid = arguments.getString("qihoo_account_qid");
        query = arguments.getString("qihoo_account_q");
        tValue = arguments.getString("qihoo_account_t");
    }

    @Override
    public void clearReferences() {
        // Dismisses any showing loading dialog and cancels the countdown before the base class
        // releases its references.
        DialogUtil.dismissDialogNoContext(requestHandle);
        CountdownUtils.cancelTimer();
        super.clearReferences();
    }

    @Override
    public void onStart2() {
        super.onStart2();
        // Each action does its work and then reports a stat event.
        view.setSendEmailSmsListener(new core.presenter.Action() {
            @Override
            public void call() {
                sendEmailCode();
                QHStatManager.getInstance().onEvent("emailRePwd_getSms_button");

            }
        });
        view.setOtherWaysAction(new core.presenter.Action() {
            @Override
            public void call() {
                openOtherWays();
                QHStatManager.getInstance().onEvent("emailRePwd_mobileReset_button");
            }
        });
    }

    /**
     * Each callback resets the captcha token and vd to empty, so sendEmailCode skips the captcha
     * branch on the next send unless a new captcha result arrives.
     */
    private EmailCodeSender.Callback2 smsListener = new EmailCodeSender.Callback2() {
        @Override
        public void onSuccess(ConsumeInfo downSmsResultInfo) {
            requesting = false;
            hideLoading();
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.EMAIL_CODE_SENT));
            // Stored so a resend to the same address can pass it back.
            verifyToken = downSmsResultInfo.vtCode;
            showVerifyView(email);
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onError(int errmode, int errno, String errmsg) {
            requesting = false;
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, errmode, errno, errmsg));
            hideLoading();
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onVerifyRequired() {
            requesting = false;
            hideLoading();
            // The captcha view is shown with an error toast here; onGraphRequired shows the same
            // view without a toast.
            showCaptchaDialog(email);
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.CAPTCHA_ERROR));
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onGraphRequired() {
            requesting = false;
            hideLoading();
            showCaptchaDialog(email);
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onSlideRequired() {
            captchaVd = "";
            captchaToken = "";
            requesting = false;
            hideLoading();
            // The page result comes back to onActivityResult under 10000.
            startCaptchaWebView();
        }
    };

    private void startCaptchaWebView() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", query);
        intent.putExtra("T", tValue);
        intent.putExtra("qid", qid);
        callback.startActivityForHandler(this, intent, 10000);
    }

    private void showCaptchaDialog(String mail) {
        Bundle bundle = CaptchaVerifyPresenter.createEmailArgs(CaptchaScene.FINDPWD, mail);
        bundle.putBoolean("key.need.voice", false);
        // The captcha view is shown without the voice option and in FINDPASEMAIL mode.
        bundle.putString("qihoo_account_verify_mode",
                CaptchaVerifyPresenter.VerifyMode.FINDPASEMAIL.name());
        view.showCaptchaView(bundle);
    }

    private void showVerifyView(String mail) {
        Bundle bundle = CaptchaVerifyPresenter.createEmailArgs(CaptchaScene.FINDPWD, mail);
        view.showVerifyView(bundle);
    }

    private void hideLoading() {
        DialogUtil.dismissDialog(callback, requestHandle);
    }

    /**
     * Sends a verification code to the entered email address.
     */
    private void sendEmailCode() {
        // Keyboard hiding runs first, even when a request is already in progress.
        KeyboardUtils.hideSoftInput(callback);
        if (requesting) {
            return;
        }
        // Stored in a field because the listener callbacks read it to open the verify or captcha
        // view.
        email = view.getEmail();
        boolean checkEmail = InputValidator.checkEmail(callback, email);
        if (!checkEmail) {
            return;
        }

        // for network request.
        requesting = true;
        requestHandle = account.ui.LoadingDialog.getInstance().showTimedDialog(
                callback, 5, cancelListener);

        if (smsSender == null) {
            smsSender = new EmailCodeSender.Builder(callback)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setCondition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST)
                    .setListener(smsListener)
                    .build();
        }


        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            verifyToken = null;
        }

        // With a captcha token and vd, the slide send passes any verify token too. Otherwise the
        // code resends with the verify token or sends plain. The captcha pair is cleared later by
        // the listener, not here.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd)
                && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            smsSender.sendSlideEmailCode(email, null, null, captchaVd, captchaToken, "YOUR_CAPTCHA_APP_ID", verifyToken);
        } else if(verifyToken != null) {
            smsSender.sendEmailCode(email, null, null, null, null, verifyToken);
        }else {
            smsSender.sendEmailCode(email, null, null, null, null, null);
        }
    }

    private final int requestCode = 241;

    private String lastEmail = "";

    private Bundle arguments;

    private String verifyToken = null;

    private boolean requesting = false;

    private LoadingDialog requestHandle;

    private String email;

    private String captchaVd;

    private String captchaToken;

    private LoadingDialog.DialogDismissListener cancelListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            // Clearing requesting when the dialog closes lets the user tap send again.
            requesting = false;
            dialog.dismiss();
        }
    };

    /**
     * Show other ways view , in this case , it is reset pwd by sms.
     */
    private void openOtherWays() {
        // Switches back to the phone recovery page with the same arguments bundle.
        navigateDefault("qihoo_account_find_pwd_input", arguments);
    }

}
