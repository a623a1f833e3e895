/*
 * Sends an email verification code for a login flow and, once it is sent, moves to the code entry
 * view with the returned session code. A sending flag blocks repeat sends and is cleared by every
 * sender callback and when the timed dialog is dismissed. A graph captcha request opens the
 * captcha view in the login scene. A slide captcha request opens a web view using the q, t and qid
 * values restored from saved state. A passed slide result, with request code 10000, stores the
 * token and verify data and sends again. Errors go to the host listener's onFailure and are also
 * shown as a toast.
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

import app.host.ResultListener2;
import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import core.presenter.Action;
import core.presenter.BasePresenter;

import app.email.ConsumeInfo;
import app.email.EmailCodeSender;

import account.ui.CaptchaScene;

import account.ui.DialogUtil;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.ToastManager;

import account.widget.LoadingDialog;

import account.ui2.EmsEmailView;

public class EmsEmailPresenter extends BasePresenter<EmsEmailView> {
    public ResultListener2 callbackListener;

    public boolean sending = false;
    public LoadingDialog sendTask;
    public EmailCodeSender emsSender;
    /**
     * The vtCode from the last successful send, passed to the code entry view. It is cleared when
     * the email changes and is sent to the server only on the slide path.
     */
    public String sessionCode = null;
    public String lastEmail = "";

    public String token;
    public String verifyData;

    public String q;
    public String t;
    public String qid;

    private final Action sendEmsListener = new Action() {
        @Override
        public void call() {
            sendEmsCode();
        }
    };

    /**
     * Every sender callback calls this first, so sending is always cleared before any view change
     * or toast.
     */
    public final void cancelSendTask() {
        sending = false;
        DialogUtil.dismissDialog(callback, sendTask);
    }

    public final LoadingDialog.DialogDismissListener dismissListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    public final EmailCodeSender.Callback2 sendListener = new EmailCodeSender.Callback2() {
        @Override
        public void onVerifyRequired() {
            cancelSendTask();
            // Reads the email from the view again rather than reusing the one that was sent.
            showCaptchaVerify(view.getEmail());
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMsg) {
            cancelSendTask();
            if (callbackListener != null) {
                callbackListener.onFailure(errorType, errorCode, errorMsg);
            }
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMsg));
        }

        @Override
        public void onSlideRequired() {
            cancelSendTask();
            openCaptchaWebView();
        }

        @Override
        public void onSuccess(ConsumeInfo info) {
            cancelSendTask();
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.ACCOUNT_TIP_MSG_EMS_SEND_SUCCESS));
            // The stored session code goes to the EMS view, where the user enters the received
            // code.
            sessionCode = info.vtCode;
            showEmsVerify(view.getEmail());
        }

        @Override
        public void onGraphRequired() {
            cancelSendTask();
            showCaptchaVerify(view.getEmail());
        }
    };

    /**
     * Returns early if there is no view, a send is in flight, or the email is invalid.
     */
    public final void sendEmsCode() {
        if (view == null || sending) {
            return;
        }
        String email = view.getEmail();

        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }
        sending = true;

        sendTask = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5,
                dismissListener);
        if (emsSender == null) {
            // This sender does not check whether the account exists, unlike the one used for
            // registration.
            emsSender = new EmailCodeSender.Builder(callback).setAuthKey(ClientAuthKey.getInstance())
                    .setCondition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setListener(sendListener).build();
        }

        if (TextUtils.isEmpty(lastEmail) || !email.equals(lastEmail)) {
            lastEmail = email;
            sessionCode = null;
        }

        // Without both a token and verify data, the plain send passes no session code at all.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            emsSender.sendSlideEmailCode(email, null, null, verifyData, token, "YOUR_CAPTCHA_APP_ID", sessionCode);
        } else {
            emsSender.sendEmailCode(email, null, null, null, null, null);
        }
    }

    /**
     * Passes the q, t and qid values from saved state; each is null if it was not stored.
     */
    public final void openCaptchaWebView() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", q);
        intent.putExtra("T", t);
        intent.putExtra("qid", qid);
        callback.startActivityForHandler(this, intent, 10000);
    }

    @Override
    public void onStart2() {
        view.setSendEmsListener(sendEmsListener);
    }

    public final void showCaptchaVerify(String email) {
        Bundle captchaData = CaptchaVerifyPresenter
                .createEmailArgs(CaptchaScene.LOGIN, email);
        captchaData.putBoolean("key.need.voice", false);
        captchaData.putString("qihoo_account_verify_mode",
                CaptchaVerifyPresenter.VerifyMode.LOGINEMS.name());
        this.view.showCaptchaView(captchaData);
    }

    public final void showEmsVerify(String email) {
        Bundle emsData = EmsVerifyPresenter
                .createEmsArgs(CaptchaScene.LOGIN, email, sessionCode);
        this.view.showEMSView(emsData);
    }

    /**
     * Starts the "login_ems_page" statistic, which clearReferences ends. A listener of the wrong
     * type is dropped to null.
     */
    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        QHStatManager.getInstance().onPageStart("login_ems_page");
        try {
            callbackListener = (ResultListener2) savedState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }
        qid = savedState.getString("qihoo_account_qid");
        q = savedState.getString("qihoo_account_q");
        t = savedState.getString("qihoo_account_t");

    }

    @Override
    public void clearReferences() {
        DialogUtil.dismissDialogNoContext(sendTask);
        super.clearReferences();
        QHStatManager.getInstance().onPageEnd("login_ems_page");
    }

    /**
     * Only a successful result with request code 10000 stores the slide token and verify data and
     * resends. Any other result leaves them unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            token = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            sendEmsCode();
        }
    }
}
