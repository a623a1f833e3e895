/*
 * Drives an email-binding screen: the user asks for a verification code to be sent to an email
 * address, then submits that code to bind the address to the account whose Q and T values come
 * from the restored state. sendEmailSmsCode validates the address and picks one of three send
 * variants, depending on whether slide-verification results, a token from an earlier send or a
 * graphic captcha are available. The sender's callbacks then show a captcha, open the captcha web
 * page, or store the returned token for the next send. submitBind checks the inputs and sends the
 * bind request, whose listener finishes the activity with the new Q, T and email. isSending and
 * captchaRequested block duplicate requests, and onRestoreState must run first because it supplies
 * accountQ and accountT.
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
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.ui.CountdownUtils;
import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.ToastManager;

import account.ui2.EmailBindView;

import account.widget.LoadingDialog;

import app.email.BindEmailRequest;
import app.email.ConsumeInfo;
import app.email.EmailCodeSender;
import app.host.ResultListener2;
import app.host.StringIds;
import app.ui.inflate.ResourceUtils;

import core.presenter.Action;
import core.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定邮箱页
 */
public class BindEmailPresenter extends BasePresenter<EmailBindView> {

    /**
     * Shown while the bind request runs; both bind listener outcomes dismiss it, and so does
     * clearReferences.
     */
    private LoadingDialog progressDialog ;

    /**
     * 消息接收
     */
    private ResultListener2 callbackListener ;

    /**
     * 参数
     */
    private String accountQ ;
    private String accountT ;
    private String accountQid ;
    private String token ;
    private String verifyData ;
    private String headIconSize;
    private String userInfoFields;
    /**
     * onActivityResult only forwards a result to the caller when it arrives with this code and
     * RESULT_FIRST_USER.
     */
    private final int requestCode = 241;

    private String email;
    /**
     * True from the moment a code send starts until any send callback or a cancel of the loading
     * dialog resets it; while true, further send taps are ignored.
     */
    private boolean isSending = false;

    /**
     * Set by showCaptcha; once it is non-null, code sends attach the captcha sc and answer, and
     * binding requires a non-empty captcha.
     */
    private CaptchaData captchaData = null;
    /**
     * Allows one captcha fetch at a time. It is cleared on success and on both error callbacks.
     */
    private boolean captchaRequested = false;

    private String lastEmail = "";
    private String requestToken = null;


    /**
     * 准备进行绑定
     */
    private void submitBind() {
        KeyboardUtils.hideKeyboard(callback);
        if (view == null)
            return;

        String vcode = null;
        if (view.isCaptchaVisiable()) {
            // If the captcha view is visible but no captcha has been loaded yet, the empty-check
            // is skipped and binding proceeds.
            vcode = captchaData != null ? view.getCaptcha() : "";
            if (captchaData != null &&
                    !EmptyInputChecker.checkNotEmptyName(callback, vcode)) {
                return;
            }
        }

        String smscode = view.getEmailSmsCode();
        if (!EmptyInputChecker.checkNotEmptyTitle(callback, smscode)) {
            return;
        }

        String email = view.getCurrentEmail();
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }

        // Disabled so a second tap cannot resend; both smsListener callbacks turn it back on.
        view.setBtnEnable(false);
        // Kept in the field so the success callback can return the exact address that was
        // submitted.
        this.email = email;
        BindEmailRequest bindRequest = new BindEmailRequest.Builder(callback)
                .setListener(smsListener).build();
        //提交绑定邮箱
        bindRequest.send(accountQ, accountT, email, smscode);
    }

    private BindEmailRequest.Listener smsListener = new BindEmailRequest.Listener(){

        @Override
        public void onStart() {
            // The dialog closes through dismissListener, which only dismisses it and does not
            // cancel the request.
            progressDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 17,dismissListener);
        }

        @Override
        public void onSuccess(String q, String t) {

            DialogUtil.dismissDialog(callback,progressDialog);

            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.BIND_SUCCESS_TIP));

            view.setBtnEnable(true);

            Intent intent = new Intent();
            intent.putExtra("qihoo_accounts_setting_q", q);
            intent.putExtra("qihoo_accounts_setting_t", t);
            // This is the email field, set to the address just submitted for binding.
            intent.putExtra("qihoo_account_setting_loginemail", email);
            // The caller receives RESULT_OK with the refreshed Q and T and the bound email.
            callback.finishWithResult(Activity.RESULT_OK, intent);

            QHStatManager.getInstance().onEvent("bindEmail_bindSuccess_jk");
        }

        @Override
        public void onError(int errTyp, int errCode, String errMsg, RpcResponseInfo rpcResponseInfo) {
            DialogUtil.dismissDialog(callback,progressDialog);
            ToastManager.getInstance().show(callback, errMsg);
            view.setBtnEnable(true);

            Map<String,String> map = new HashMap<>();
            String error = "onSmsCodeError : errorcode="+errCode+",errorType="+errTyp+",errorMsg="+errMsg;

            map.put("error",error);
            QHStatManager.getInstance().onEvent("bindEmail_bindFail_jk",map);
        }
    };

    public BindEmailPresenter() {
    }

    /**
     * loading框消失监听
     */
    private final LoadingDialog.DialogDismissListener dismissListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * Clearing isSending here lets the user retry after the send dialog is dismissed before any
     * callback arrives.
     */
    private final LoadingDialog.DialogDismissListener sendCancelListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            isSending = false;
            dialog.dismiss();
        }
    };

    private LoadingDialog loadingDialog = null;
    private EmailCodeSender smsRequest = null;

    private void sendEmailSmsCode() {
        KeyboardUtils.hideKeyboard(callback);
        if (isSending)
            return;
        email = view.getCurrentEmail();
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }

        String captcha = "";
        String sc = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
            // The captcha sc is sent only when the user actually typed an answer; otherwise both
            // values stay empty.
            if (!TextUtils.isEmpty(captcha))
                sc = captchaData.sc;
        }

        isSending = true;
        loadingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, sendCancelListener);
        // Built once and reused for every send, so its listener and send-condition settings are
        // fixed at first use.
        if (smsRequest == null) {
            smsRequest = new EmailCodeSender.Builder(callback)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setListener(sendEmsListener)
                    .setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setCondition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .build();
        }

        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            requestToken = null;
        }

        // Slide-verification results from the web page take priority, then the token from an
        // earlier send, and last the graphic captcha values, which may be empty.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData) &&
                !TextUtils.isEmpty("YOUR_APP_ID")) {
            smsRequest.sendSlideEmailCode(email, accountQ, accountT,
                    verifyData, token, "YOUR_APP_ID", requestToken);

        }else if (requestToken != null) {
            smsRequest.sendEmailCode(email, accountQ, accountT, null, null, requestToken);

        }else {
            smsRequest.sendEmailCode(email, accountQ, accountT, sc, captcha, null);
        }
    }

    private final EmailCodeSender.Callback2 sendEmsListener = new EmailCodeSender.Callback2() {
        @Override
        public void onGraphRequired() {
            // Each callback resets isSending and closes the loading dialog, so the next tap can
            // send again.
            isSending = false;
            dismissLoading();
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.GRAPH_CAPTCHA_TIP));
            // captchaRequested stops this from starting a second fetch while one is still pending.
            requestCaptcha();
        }

        @Override
        public void onSlideRequired() {
            isSending = false;
            dismissLoading();
            // The result comes back through onActivityResult with request code 10000, which stores
            // token and vd and resends.
            openCaptchaWebView();
        }

        @Override
        public void onVerifyRequired() {
            isSending = false;
            dismissLoading();
            requestCaptcha();
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.VERIFY_REQUIRED_TIP));
        }

        @Override
        public void onSuccess(final ConsumeInfo consume) {
            isSending = false;
            dismissLoading();
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.CODE_SENT_TIP));
            view.showSendSmsCountDown120s();
            // Stored so that the next send to the same address takes the requestToken branch.
            requestToken = consume.vtCode;
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMsg) {
            isSending = false;
            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(
                    callback, errorType, errorCode, errorMsg));
            dismissLoading();
        }
    };

    private void dismissLoading() {
        DialogUtil.dismissDialog(callback, loadingDialog);
    }

    private final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaError(int errorType) {
            captchaRequested = false;
            showCaptchaError(errorType);
        }

        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorMsg) {
            captchaRequested = false;
            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(
                    callback, errorType, errorCode, errorMsg));
        }

        @Override
        public void onCaptchaSuccess(CaptchaData v) {
            captchaRequested = false;
            showCaptcha(v);
        }
    };

    private void showCaptchaError(int errorType) {
        // Reports the captcha failure under the fixed error type 10002, with the captcha error
        // type passed in the error-code position.
        ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(
                callback, 10002, errorType, ""));
    }



    private void requestCaptcha() {
        if (captchaRequested)
            return;
        captchaRequested = true;

        // The result arrives in captchaListener, which clears captchaRequested and then shows the
        // image or the error.
        Captcha captcha = new Captcha(callback, ClientAuthKey.getInstance(), captchaListener);
        captcha.getCaptcha();
    }

    private void openCaptchaWebView() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", accountQ);
        intent.putExtra("T", accountT);
        intent.putExtra("qid", accountQid);
        callback.startActivityForHandler(this, intent, 10000);
    }

    private void showCaptcha(CaptchaData v) {
        // Stored before decoding, so even if the image fails to decode, later sends and binding
        // treat a captcha as required.
        captchaData = v;
        byte[] bytes = v.bytes;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // Marking the bitmap as high density controls how it is scaled when displayed.
            bmp.setDensity(DisplayMetrics.DENSITY_HIGH);
            // The refresh action passed to the view fetches a new captcha through the same
            // single-flight guard.
            view.showCaptcha(bmp, new Action() {
                @Override
                public void call() {
                    requestCaptcha();
                }
            });
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_FIRST_USER) {
            // The caller's result is forwarded 200 ms later rather than finishing at once.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    callback.finishWithResult(resultCode, data);
                }
            }, 200);
        }

        if (requestCode == 10000
                && resultCode == Activity.RESULT_OK) {
            // Storing these makes the follow-up sendEmailSmsCode take the slide-verification
            // branch.
            token = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            sendEmailSmsCode();
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState){
        super.onRestoreState(savedInstanceState);
        try {
            // If the stored listener cannot be read or cast, it falls back to null instead of
            // failing the restore.
            callbackListener = (ResultListener2) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }
        accountQ = savedInstanceState.getString("qihoo_account_q");
        accountT = savedInstanceState.getString("qihoo_account_t");
        accountQid = savedInstanceState.getString("qihoo_account_qid");
        headIconSize = savedInstanceState.getString("user_head_icon_size");
        // An empty or missing value falls back to the library default, as user_info_fields does
        // below.
        if (TextUtils.isEmpty(headIconSize)){
            headIconSize = CoreConstant.HeadType.DEFAULT;
        }
        userInfoFields = savedInstanceState.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)){
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
    }

    /**
     * 清理页面元素
     */
    @Override
    public void clearReferences() {
        // Both dialogs are dismissed and the countdown timer is cancelled before the base class
        // drops its references.
        DialogUtil.dismissDialogNoContext(loadingDialog);
        CountdownUtils.cancelTimer();
        DialogUtil.dismissDialog(callback, progressDialog);
        super.clearReferences();
    }

    @Override
    public void onStart2() {
        super.onStart2();
        // Wires the view's three controls to the send, back and bind actions; the view must
        // already be attached when this runs.
        view.setSendEmailSmsListener(new Action() {
            @Override
            public void call() {
                sendEmailSmsCode();
                QHStatManager.getInstance().onEvent("bindEmail_getSms_button");
            }
        });

        view.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.goBack();
            }
        });

        view.setBindEmailListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBind();
            }
        });
    }
}
