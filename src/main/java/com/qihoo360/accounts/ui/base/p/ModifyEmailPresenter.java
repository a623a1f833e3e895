/*
 * Runs a two-step screen for changing an account's email. In login-email mode, a code is sent to
 * the current login email and checked through CheckSecWaysRequest. When that succeeds,
 * loginEmailMode becomes false and the view is reset, so the user can type a new address, get a
 * code for it and submit both through ModifyEmailRequest. Sending a code can escalate to an image
 * captcha, a captchaSign reused from an earlier successful send, or a slide page whose token comes
 * back through onActivityResult. question and secureToken are only set in onRestoreState, and
 * every request passes them on.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import app.email.CheckSecWaysRequest;
import app.email.ConsumeInfo;
import app.email.EmailCodeSender;
import app.email.ModifyEmailRequest;

import account.ui.CountdownUtils;
import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.ToastManager;

import account.ui2.EmailResetView;

import core.presenter.Action;
import core.presenter.BasePresenter;

import account.widget.LoadingDialog;

/**
 * Presenter for EmailResetView; its fields carry state between view clicks, network callbacks and
 * activity results, so every listener below reads and resets them.
 */
public class ModifyEmailPresenter extends BasePresenter<EmailResetView> {

    /**
     * Passed to the slide captcha page and to sendSlideEmailCode; sendSmsCode takes the slide path
     * only while this is non-empty.
     */
    private static final String CAPTCHA_APP_ID = "YOUR_CAPTCHA_APP_ID";

    /**
     * Matched in onActivityResult together with resultCode 1 to finish the host with that same
     * result.
     */
    private final int REQUEST_CODE_MODIFY = 241;

    private String email;

    /**
     * question and secureToken come from saved state and go with every send, check and modify
     * request; questionId only goes to the captcha page.
     */
    private String question;
    private String secureToken;
    private String questionId;

    private String headIconSize;
    private String userInfoFields;

    private EmailCodeSender smsRequest;

    /**
     * sendDialog covers a code send and loadingDialog covers a check or modify request;
     * clearReferences dismisses both.
     */
    private LoadingDialog sendDialog;
    private LoadingDialog loadingDialog;

    /**
     * Set before a send and cleared by every smsListener outcome or by cancelling the send dialog,
     * so repeated taps cannot start parallel sends.
     */
    private boolean sending = false;

    /**
     * Last new address a code was requested for; switching to a different address drops
     * captchaSign, so a sign from one address is not sent with another.
     */
    private String lastEmail = "";

    /**
     * Filled from the slide captcha page result and emptied after every send outcome, so one slide
     * verification serves one send.
     */
    private String captchaToken;
    private String verifyData;

    /**
     * Non-null once an image captcha has loaded; its sc value is then sent with the typed captcha
     * text.
     */
    private CaptchaData captchaData = null;
    private boolean captchaLoading = false;
    /**
     * True for the first step, which verifies the current login email and sends no address;
     * loginEmailListener sets it false on success.
     */
    private boolean loginEmailMode = true;
    /**
     * vtCode from the last successful send; while set, it replaces the image captcha fields in the
     * next send.
     */
    private String captchaSign=null;

    private void requestCaptcha() {
        // Drops refresh requests while a fetch is pending; captchaListener clears the flag in its
        // success and single-code error callbacks.
        if (captchaLoading) {
            return;
        }

        captchaLoading = true;

        new Captcha(callback, ClientAuthKey.getInstance(), captchaListener).getCaptcha();
    }

    private void sendSmsCode() {
        KeyboardUtils.hideKeyboard(callback);

        if (sending) {
            return;
        }

        // Only the new-address step reads and validates the typed email; the first step passes
        // null as the address.
        if (!loginEmailMode) {
            email = view.getCurrentEmail();
            if (!InputValidator.checkEmail(callback, email)) {
                return;
            }
            if (!email.equalsIgnoreCase(lastEmail)) {
                lastEmail = email;
                captchaSign = null;
            }
        }

        String captchaSc = "";
        String captcha = "";

        if (captchaData != null) {
            captcha = view.getCaptcha();
        }

        // sc is sent only when captcha text was typed; with an empty box, both sc and text stay
        // "".
        if (captchaData != null && !TextUtils.isEmpty(captcha)) {
            captchaSc = captchaData.sc;
        }

        // Set before the dialog and the request so the guard above blocks re-entry until a
        // listener outcome or a cancel clears it.
        sending = true;

        // sendCancelListener clears sending when this dialog is dismissed, so a send can be
        // retried even if no response arrives.
        sendDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(
                callback,
                5,
                sendCancelListener
        );

        smsRequest = new EmailCodeSender.Builder(callback)
                .setAuthKey(ClientAuthKey.getInstance())
                .setListener(smsListener)
                .setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                .setCondition(loginEmailMode ? CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST : CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                .build();

        // The slide path needs token, verifyData and app id all non-empty. Otherwise a stored
        // captchaSign wins over the image fields: after a successful send, a resend passes null sc
        // and captcha plus the sign.
        if (TextUtils.isEmpty(captchaToken) || TextUtils.isEmpty(verifyData) ||
                TextUtils.isEmpty(CAPTCHA_APP_ID)) {
            if (this.captchaSign!=null) {
                smsRequest.sendEmailCode(loginEmailMode?null:email, question, secureToken, null, null, this.captchaSign);
            } else {
                smsRequest.sendEmailCode(loginEmailMode?null:email, question, secureToken, captchaSc, captcha, null);
            }
        } else {
            smsRequest.sendSlideEmailCode(loginEmailMode?null:email, question, secureToken, verifyData, captchaToken,
                    CAPTCHA_APP_ID, this.captchaSign);
        }
    }

    /**
     * Opens the web captcha page with request code 10000; onActivityResult stores its token and
     * verify data and retries the send.
     */
    private void openCaptchaPage() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);

        intent.putExtra("app_id", CAPTCHA_APP_ID);
        intent.putExtra("url", "");
        intent.putExtra("Q", question);
        intent.putExtra("T", secureToken);
        intent.putExtra("qid", questionId);

        callback.startActivityForHandler(this, intent, 10000);
    }

    private void submitModify() {
        KeyboardUtils.hideKeyboard(callback);

        if (view == null) {
            return;
        }

        String captcha = "";
        // Captcha text is checked only when the view shows a captcha and one has loaded; an empty
        // entry is reported and stops the submit.
        if (view.isCaptchaVisiable()) {
            if (captchaData != null) {
                captcha = view.getCaptcha();
            }

            if (captchaData != null && !EmptyInputChecker.checkNotEmptyName(callback, captcha)) {
                return;
            }
        }

        String smsCode = view.getEmailSmsCode();

        if (!EmptyInputChecker.checkNotEmptyTitle(callback, smsCode)) {
            return;
        }
        // The first step checks the code against the current login email using fixed type strings;
        // the second step validates the typed address and then submits it with the code.
        if (loginEmailMode) {
            CheckSecWaysRequest request = new CheckSecWaysRequest.Builder(callback)
                    .setListener(loginEmailListener)
                    .build();
            request.send(question, secureToken, "modifyLoginEmail", "loginEmail", smsCode);
        } else {
            String currentEmail = view.getCurrentEmail();
            if (!InputValidator.checkEmail(callback, currentEmail)) {
                return;
            }

            ModifyEmailRequest request = new ModifyEmailRequest.Builder(callback)
                    .setListener(currentEmailListener)
                    .build();
            request.send(question, secureToken, currentEmail, smsCode);
        }

    }

    /**
     * captchaData is stored before decoding, so later sends include its sc even if decoding
     * throws; any decode error is caught and the view then shows nothing new.
     */
    private void showCaptcha(CaptchaData result) {
        captchaData = result;

        byte[] data = result.bytes;
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            option.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            // The refresh action fetches a new captcha through the same loading guard.
            view.showCaptcha(bitmap, new Action() {
                @Override
                public void call() {
                    requestCaptcha();
                }
            });
        } catch (Throwable e) {

        }
    }

    private void showCaptchaError(int errorCode) {
        // Formats errorCode under a fixed category and shows it as a toast.
        ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, 10002, errorCode, ""));
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // After a 200 ms delay, finishes the host with the same result code and data.
        if (requestCode == REQUEST_CODE_MODIFY && resultCode == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.finishWithResult(resultCode, data);
                }
            }, 200);
        }
        // A successful slide page stores its token and verify data, then sends again right away;
        // that send takes the slide branch when the app id is non-empty.
        if (requestCode == 10000
                && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            sendSmsCode();
        }
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);

        email = savedState.getString("qihoo_account_verify_email");

        question = savedState.getString("qihoo_account_q");
        secureToken = savedState.getString("qihoo_account_t");
        questionId = savedState.getString("qihoo_account_qid");

        headIconSize = savedState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headIconSize)) {
            headIconSize = CoreConstant.HeadType.DEFAULT;
        }
        userInfoFields = savedState.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        view.setEmail(email);
    }

    @Override
    public void clearReferences() {
        DialogUtil.dismissDialogNoContext((sendDialog));
        DialogUtil.dismissDialogNoContext((loadingDialog));
        CountdownUtils.cancelTimer();
        super.clearReferences();
    }

    /**
     * Verifies the code sent to the current login email; on success the
     * screen switches to entering a new email.
     */
    private CheckSecWaysRequest.Listener loginEmailListener = new CheckSecWaysRequest.Listener() {
        @Override
        public void onStart() {
            loadingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(
                    callback,
                    14,
                    dismissListener
            );

            view.setBtnEnable(Boolean.FALSE);
        }

        @Override
        public void onSuccess(RpcResponseInfo responseInfo) {
            DialogUtil.dismissDialog(callback, loadingDialog);
            CountdownUtils.cancelTimer();

            view.resetUI();

            view.setBtnEnable(Boolean.TRUE);

            // Switching modes after the reset makes the next send and submit use the new-address
            // path.
            loginEmailMode = false;
        }

        @Override
        public void onError(int ec, int em, String et, RpcResponseInfo result) {
            DialogUtil.dismissDialog(callback, loadingDialog);

            String errorMessage = et;
            ToastManager.getInstance().show(callback, errorMessage);

            view.setBtnEnable(Boolean.TRUE);
        }
    };

    /**
     * On success, returns the new q and t plus email, which holds the address from the most recent
     * send in this step rather than one re-read from the view.
     */
    private ModifyEmailRequest.Listener currentEmailListener = new ModifyEmailRequest.Listener() {
        @Override
        public void onStart() {
            loadingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(
                    callback,
                    14,
                    dismissListener
            );

            view.setBtnEnable(Boolean.FALSE);
        }

        @Override
        public void onSuccess(String q, String t) {
            DialogUtil.dismissDialog(callback, loadingDialog);
            CountdownUtils.cancelTimer();

            view.setBtnEnable(Boolean.TRUE);

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.MODIFY_EMAIL_SUCCESS));
            Intent data = new Intent();
            data.putExtra("qihoo_accounts_setting_q", q);
            data.putExtra("qihoo_accounts_setting_t", t);
            data.putExtra("qihoo_account_setting_loginemail", email);

            callback.finishWithResult(Activity.RESULT_OK, data);
        }

        @Override
        public void onError(int ec, int em, String et, RpcResponseInfo result) {
            DialogUtil.dismissDialog(callback, loadingDialog);

            String errorMessage = et;
            ToastManager.getInstance().show(callback, errorMessage);

            view.setBtnEnable(Boolean.TRUE);
        }
    };

    /**
     * Only closes the dialog; unlike sendCancelListener, it resets no flag.
     */
    private final LoadingDialog.DialogDismissListener dismissListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
        }
    };

    private final LoadingDialog.DialogDismissListener sendCancelListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    /**
     * Every outcome clears sending and empties verifyData and captchaToken, so the next send falls
     * back to captchaSign or the image captcha unless a new slide result arrives.
     */
    private final EmailCodeSender.Callback2 smsListener = new EmailCodeSender.Callback2() {

        @Override
        public void onSuccess(ConsumeInfo consumeInfo) {
            sending = false;
            dismissSendDialog();

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.EMAIL_CODE_SENT));

            view.showSendSmsCountDown120s();
            // Kept so that later sends for the same address pass this sign instead of captcha
            // fields.
            captchaSign = consumeInfo.vtCode;
            verifyData="";
            captchaToken="";
        }

        @Override
        public void onError(int category, int errorCode, String errorMessage) {
            sending = false;

            ToastManager.getInstance().show(
                    callback,
                    ErrorMessages.formatErrorMessage(
                            callback,
                            category,
                            errorCode,
                            errorMessage
                    )
            );

            dismissSendDialog();
            verifyData="";
            captchaToken="";
        }

        // Fetches an image captcha; the next send then includes its sc and the typed text.
        @Override
        public void onGraphRequired() {
            sending = false;

            dismissSendDialog();

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.CAPTCHA_REQUIRED));

            requestCaptcha();
            verifyData="";
            captchaToken="";
        }

        @Override
        public void onVerifyRequired() {
            sending = false;

            dismissSendDialog();
            requestCaptcha();

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.VERIFY_REQUIRED));
            verifyData="";
            captchaToken="";
        }

        // Opens the slide page; its result re-enters sendSmsCode through onActivityResult.
        @Override
        public void onSlideRequired() {
            verifyData="";
            captchaToken="";
            sending = false;

            dismissSendDialog();

            openCaptchaPage();
        }
    };

    private void dismissSendDialog() {
        DialogUtil.dismissDialog(callback, sendDialog);
    }

    /**
     * Reports fetch errors as toasts and hands successful captchas to showCaptcha; both of these
     * paths clear captchaLoading.
     */
    private final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaError(int errorCode) {
            captchaLoading = false;
            showCaptchaError(errorCode);
        }

        @Override
        public void onCaptchaError(int category, int errorCode, String errorMessage) {
            // don't handle this
        }

        @Override
        public void onCaptchaSuccess(CaptchaData captchaData) {
            captchaLoading = false;

            showCaptcha(captchaData);
        }
    };

    @Override
    public void onStart2() {
        super.onStart2();

        view.setSendEmailSmsListener(
                new Action() {
                    @Override
                    public void call() {
                        sendSmsCode();
                    }
                }
        );

        view.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.goBack();
            }
        });

        view.setResetEmailListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitModify();
            }
        });
    }
}
