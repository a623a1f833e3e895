/*
 * Drives a revalidation screen where the user confirms a phone number or an email address with a
 * one-time code. The view's two actions, wired in onRestoreState, call requestSmsCode or
 * requestEmailCode. Each sends through a sender that is built on first use, and that sender's
 * listener reacts to the server. On success it stores the returned ticket and shows the SMS or EMS
 * code view. On a captcha demand it shows a picture captcha view or starts a slide captcha
 * activity, whose result comes back through onActivityResult and triggers a resend.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import app.host.ResultListener2;
import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import core.presenter.Action;
import core.presenter.BasePresenter;

import app.email.ConsumeInfo;
import app.email.EmailCodeSender;

import account.ui.ErrorMessages;
import account.ui.ToastManager;

import account.ui2.RevalidateView;

import account.ui.CaptchaScene;

/**
 * 复验切换手机/邮箱
 */
public class RevalidatePresenter extends BasePresenter<RevalidateView> {

    /**
     * Read from the restored state and passed as the "qid" extra to the slide captcha activity.
     */
    public String qid;
    public ResultListener2 callbackListener;
    /**
     * Token and code returned by the slide captcha activity; when both are non-empty the next send
     * takes the slide-captcha path, and after any send both are reset to empty.
     */
    public String verifyToken;
    public String verifyCode;
    /**
     * Restored values forwarded as the "Q" and "T" extras to the slide captcha activity.
     */
    public String captchaQuery;
    public String captchaT;

    /**
     * Shared by every SMS send; errors are reported to the host listener first, when one was
     * restored, and then shown as a toast.
     */
    public final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int code, int subCode, String message) {
            if (callbackListener != null) {
                callbackListener.onStatus(code, subCode, message);
            }
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, code, subCode, message));
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.SMS_SEND_SUCCESS));
            // Stored on the field so that a later slide-captcha resend can pass it on;
            // requestSmsCode has already cleared the previous ticket.
            verifyTicket = info.vt;
            openSmsVerify(view.getPhoneNumber(), verifyTicket);
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            // A picture captcha demand and a wrong captcha both reopen the same captcha view for
            // the current phone number.
            openPhoneCaptcha(view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            // The slide captcha result returns to onActivityResult with request code 10000, which
            // resends the SMS.
            launchSlideCaptchaForSms();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            openPhoneCaptcha(view.getPhoneNumber());
        }
    };

    /**
     * Ticket from the last successful send; it goes into slide-captcha resends and the EMS verify
     * arguments, and it is reset to empty after every send.
     */
    public String verifyTicket = null;

    public String pendingEmail = "";
    public String pendingPhone = "";
    public EmailCodeSender emailCodeSender;
    /**
     * Mirrors the SMS listener for email: errors go to the host listener and a toast, and success
     * leads to the EMS code view.
     */
    public final EmailCodeSender.Callback2 emailCodeListener = new EmailCodeSender.Callback2() {
        @Override
        public void onError(int code, int subCode, String message) {
            if (callbackListener != null) {
                callbackListener.onStatus(code, subCode, message);
            }
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, code, subCode, message));
        }

        @Override
        public void onSuccess(ConsumeInfo consumeInfo) {
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.EMAIL_SEND_SUCCESS));
            /* 需要跳转到EMS验证页面 */
            verifyTicket = consumeInfo.vtCode;
            // openEmsVerify reads the verifyTicket field rather than taking it as an argument, so
            // the assignment above must come first.
            openEmsVerify(view.getEmail());
        }

        @Override
        public void onVerifyRequired() {
            openEmailCaptcha(view.getEmail());
        }

        @Override
        public void onSlideRequired() {
            // The result returns to onActivityResult with request code 10001, which resends the
            // email code.
            launchSlideCaptchaForEmail();
        }

        @Override
        public void onGraphRequired() {
            openEmailCaptcha(view.getEmail());
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is used by launchSlideCaptchaForSms and 10001 by launchSlideCaptchaForEmail, so
        // each result resends on the channel that asked for it; a result other than RESULT_OK
        // leaves the fields untouched and sends nothing.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                verifyToken = data.getStringExtra("token");
                verifyCode = data.getStringExtra("vd");
                requestSmsCode();
            }
        }
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                verifyToken = data.getStringExtra("token");
                verifyCode = data.getStringExtra("vd");
                requestEmailCode();
            }
        }
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        QHStatManager.getInstance().onPageStart("revalidate_page");
        // A missing or wrongly typed listener leaves callbackListener null, which both error
        // handlers check before use.
        try {
            callbackListener = (ResultListener2) savedState
                    .getSerializable("qihoo_account_callback_listener");
        } catch (Exception ignored) {
            callbackListener = null;
        }
        qid = savedState.getString("qihoo_account_qid");
        captchaQuery = savedState.getString("qihoo_account_q");
        captchaT = savedState.getString("qihoo_account_t");
        // The view actions are wired only here, so no code can be requested before state has been
        // restored.
        view.setPhoneRevalidateListener(new Action() {
            @Override
            public void call() {
                requestSmsCode();
            }
        });
        view.setEmailRevalidateListener(new Action() {
            @Override
            public void call() {
                requestEmailCode();
            }
        });
    }

    @Override
    public void clearReferences() {
        super.clearReferences();
        // Closes the page timing opened in onRestoreState.
        QHStatManager.getInstance().onPageEnd("revalidate_page");
    }

    /**
     * Builds the email sender once and reuses it. When both the captcha token and the code are
     * set, as right after the slide captcha returns, it sends the slide variant with the app id
     * and the current ticket; otherwise it sends a plain request. Clearing all three afterwards
     * means the next tap starts a plain send again.
     */
    public final void requestEmailCode() {
        if (emailCodeSender == null) {
            emailCodeSender = new EmailCodeSender.Builder(callback)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setCondition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setListener(emailCodeListener)
                    .build();
        }
        final String emailAddr = view.getEmail();
        if (!TextUtils.isEmpty(verifyToken) && !TextUtils.isEmpty(verifyCode)
                && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            emailCodeSender.sendSlideEmailCode(
                    emailAddr, null, null, verifyCode, verifyToken, "YOUR_CAPTCHA_APP_ID", verifyTicket);
        } else {
            emailCodeSender.sendEmailCode(emailAddr, null, null, null, null, null);
        }
        verifyCode = "";
        verifyToken = "";
        verifyTicket = "";
    }

    public SendSmsCode smsCodeSender;
    /**
     * Same flow as requestEmailCode for the phone number. The sender is built once with the login
     * SMS scene, and the slide variant is used only when the captcha token and code from the last
     * captcha result are both present.
     */
    public final void requestSmsCode() {
        if (smsCodeSender == null) {
            smsCodeSender = new SendSmsCode.Builder(callback)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_LOGIN)
                    .listener(smsCodeListener)
                    .build();
        }
        final String phoneNum = view.getPhoneNumber();
        if (!TextUtils.isEmpty(verifyToken) && !TextUtils.isEmpty(verifyCode)
                && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            smsCodeSender.send(phoneNum, verifyCode, verifyToken, "YOUR_CAPTCHA_APP_ID", verifyTicket);
        } else {
            smsCodeSender.send(phoneNum);
        }
        verifyCode = "";
        verifyToken = "";
        verifyTicket = "";
    }

    /**
     * Opens the captcha web page with the restored captcha values and qid; its result is matched
     * by request code 10000 in onActivityResult.
     */
    public final void launchSlideCaptchaForSms() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", captchaQuery);
        intent.putExtra("T", captchaT);
        intent.putExtra("qid", qid);
        callback.startActivityForHandler(this, intent, 10000);
    }

    /**
     * Same as the SMS launch, but uses request code 10001 so the result resends the email code
     * instead.
     */
    public final void launchSlideCaptchaForEmail() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", captchaQuery);
        intent.putExtra("T", captchaT);
        intent.putExtra("qid", qid);
        callback.startActivityForHandler(this, intent, 10001);
    }

    /**
     * Adds voice code off and the LOGINSMS mode to the mobile captcha arguments before showing the
     * captcha view.
     */
    public final void openPhoneCaptcha(String phone) {
        Bundle arguments = CaptchaVerifyPresenter.createFullMobileArgs(
                CaptchaScene.LOGIN, true, phone);
        arguments.putBoolean("key.need.voice", false);
        arguments.putString("qihoo_account_verify_mode",
                CaptchaVerifyPresenter.VerifyMode.LOGINSMS.name());
        view.showCaptchaView(arguments);
    }

    /**
     * Email counterpart of openPhoneCaptcha, using the LOGINEMS mode.
     */
    public final void openEmailCaptcha(String emailAddr) {
        Bundle arguments = CaptchaVerifyPresenter.createEmailArgs(
                CaptchaScene.LOGIN, emailAddr);
        arguments.putBoolean("key.need.voice", false);
        arguments.putString("qihoo_account_verify_mode",
                CaptchaVerifyPresenter.VerifyMode.LOGINEMS.name());
        view.showCaptchaView(arguments);
    }

    public final void openEmsVerify(String emailAddr) {
        Bundle arguments = EmsVerifyPresenter.createEmsArgs(
                CaptchaScene.LOGIN, emailAddr, verifyTicket);
        view.showEMSView(arguments);
    }

    /**
     * Unlike openEmsVerify, the ticket comes in as a parameter; the SMS success handler passes the
     * value it just stored.
     */
    public final void openSmsVerify(String phone, String verifyTicket) {
        Bundle arguments = SmsVerifyPresenter.createFullMobileArgs(CaptchaScene.LOGIN, true, phone, verifyTicket);
        view.showSMSView(arguments);
    }


}
