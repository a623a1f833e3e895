/*
 * Drives an email registration screen: it sends a verification code to the entered email, then
 * registers the account with that code and a new password. Sending and submitting each block
 * repeat taps with a boolean flag, which is cleared by every callback outcome and when its timed
 * loading dialog is dismissed. Registration first runs a password check, and only a successful
 * check starts the email register request. When the server asks for a slide captcha, a web view
 * activity opens with request code 10000; its returned token and verify data are stored, and the
 * step named in captchaAction is rerun. When a graph captcha is required, the captcha view is
 * shown instead.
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
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.EmailRegister;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IRegisterListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import app.host.ButtonAction;
import app.host.ResultListener2;
import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import core.presenter.Action;
import core.presenter.BasePresenter;

import account.ui.CountdownUtils;
import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorHelper;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.InputValidator2;
import account.ui.KeyboardUtils;
import account.ui.ToastManager;

import account.widget.LoadingDialog;

import account.ui2.RegisterPasswordView;

import app.email.ConsumeInfo;
import app.email.EmailCodeSender;

import account.ui.CaptchaScene;

import java.util.HashMap;
import java.util.Map;

import account.ui.LeakWarningDialog;

public class EmailRegisterPresenter extends BasePresenter<RegisterPasswordView> {

    public boolean sending = false;
    public LoadingDialog sendTask;
    public EmailCodeSender emsSender;
    /**
     * Holds the vtCode from the last successful send. It is cleared when the email changes, so a
     * session from one address is never passed along with another.
     */
    public String verifyType = null;
    public String email = "";
    public String lastEmail = "";

    /**
     * Graph captcha values restored from saved state. They are passed on sends and registrations
     * only when no slide token is held and, for sends, no verifyType is set.
     */
    public String captchaUc;
    public String captchaSc;

    /**
     * Either "captcha" or "register". onActivityResult reads it to decide whether a passed slide
     * captcha reruns sendEmsCode or registerWithCheck.
     */
    public String captchaAction = "captcha";

    public LoadingDialog checkTask;
    public boolean submitting = false;
    public ResultListener2 callbackListener;
    public Dialog accountExistsDialog;
    public Bundle savedState;

    /**
     * Set only from a successful captcha web view result. While both token and verifyData are
     * non-empty, sending and registration use the slide-captcha request variants.
     */
    public String token;
    public String verifyData;

    private final Action registerAction = new Action() {
        @Override
        public void call() {
            registerWithCheck();
            QHStatManager.getInstance().onEvent("emailSms_submit_button");
        }
    };

    private final Action sendSmsListener = new Action() {
        @Override
        public void call() {
            sendEmsCode();
            QHStatManager.getInstance().onEvent("emailSms_sendCode_button");
        }
    };


    /**
     * Runs when the timed send dialog closes, including on timeout, so a stalled request no longer
     * blocks a new send.
     */
    public final LoadingDialog.DialogDismissListener sendDialogListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    /**
     * Every outcome clears sending and dismisses the send dialog, so the user can tap send again.
     */
    public final EmailCodeSender.Callback2 sendListener = new EmailCodeSender.Callback2() {
        @Override
        public void onVerifyRequired() {
            sending = false;
            cancelSendRequest();
            // Shows the graph captcha view for the current email and also shows a toast.
            showCaptchaForSend(email);
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.ACCOUNT_TIP_MSG_EMS_SEND_SUCCESS2));
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMsg) {
            sending = false;
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMsg));
            // 只通知
            if (callbackListener != null) {
                callbackListener.onStatus(errorType, errorCode, errorMsg);
            }
            cancelSendRequest();
        }

        @Override
        public void onSlideRequired() {
            sending = false;
            cancelSendRequest();
            // Records "captcha" so that a passed slide check resends the code rather than
            // submitting the registration.
            openCaptchaWebView("captcha");
        }

        @Override
        public void onSuccess(ConsumeInfo info) {
            sending = false;
            cancelSendRequest();
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.ACCOUNT_TIP_MSG_EMS_SEND_SUCCESS));
            // Starts the 120-second resend countdown and keeps vtCode, which is reused on a later
            // send to the same address.
            view.showSendSmsCountDown120s();
            verifyType = info.vtCode;
        }

        @Override
        public void onGraphRequired() {
            sending = false;
            cancelSendRequest();
            showCaptchaForSend(email);
        }
    };

    /**
     * Hides the keyboard, then returns early if a send is already in flight or the email fails
     * validation. The sender is built once with the account-not-exist condition and reused on
     * later calls.
     */
    public final void sendEmsCode() {
        KeyboardUtils.hideKeyboard(callback);

        if (sending) {
            return;
        }
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }
        sending = true;
        // The dismiss listener clears sending if this dialog closes before any callback arrives.
        sendTask = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5,
                sendDialogListener);
        if (emsSender == null) {
            emsSender = new EmailCodeSender.Builder(callback).setAuthKey(ClientAuthKey.getInstance())
                    .setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setCondition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .setListener(sendListener).build();
        }

        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            verifyType = null;
        }

        // The app id literal is non-empty, so the choice depends on token and verifyData. A slide
        // token wins first, then a stored verifyType, and otherwise the graph captcha values,
        // which may be null.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            emsSender.sendSlideEmailCode(email, null, null, verifyData, token, "YOUR_CAPTCHA_APP_ID", verifyType);
        } else if (verifyType != null) {
            emsSender.sendEmailCode(email, null, null, null, null, verifyType);
        } else {
            emsSender.sendEmailCode(email, null, null,captchaSc, captchaUc,
                    null);
        }
    }

    /**
     * Stores the action for onActivityResult. The Q, T and qid extras are sent empty here, and
     * request code 10000 is the one onActivityResult matches.
     */
    public final void openCaptchaWebView(String action) {
        captchaAction = action;
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", "");
        intent.putExtra("T", "");
        intent.putExtra("qid", "");
        callback.startActivityForHandler(this, intent, 10000);
    }

    public final void cancelSendRequest() {
        DialogUtil.dismissDialog(callback, sendTask);
    }

    /**
     * Clears submitting when the check dialog closes, including on timeout.
     */
    public final LoadingDialog.DialogDismissListener checkDialogListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            submitting = false;
        }
    };

    /**
     * Each branch clears submitting and dismisses the check dialog before doing anything else.
     */
    public final IRegisterListener registerListener = new IRegisterListener() {

        @Override
        public void onRegSuccess(UserTokenInfo userToken) {
            submitting = false;
            LeakWarningDialog leakWarningDialog = new LeakWarningDialog(callback);
            leakWarningDialog.setLoginType("default_360");
            cancelCheckRequest();
            // 如果方法在Activity中实现了返回信息处理 就不走默认流程
            if (callbackListener != null
                    && callbackListener.onLoginSuccess(callback, userToken)) {
                return;
            }
            callback.finishWithAccountResult(userToken);
            QHStatManager.getInstance().onEvent("emailSms_submitSuccess_jk");
        }

        @Override
        public void onRegError(int errorType, int errorCode, String errorMsg) {
            submitting = false;
            cancelCheckRequest();
            handleSendError(errorType, errorCode, errorMsg);
            Map<String,String> params=new HashMap<>();
            // The error event records the code, type and message as one string under the "error"
            // key.
            params.put("error","onSmsCodeError : errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg=" + errorMsg);
            QHStatManager.getInstance().onEvent("emailSms_submitFail_jk",params);
        }

        @Override
        public void onRegWrongCaptcha(int errorType, int errorCode, String errorMsg) {
            submitting = false;
            cancelCheckRequest();
            // A wrong captcha only produces a toast when the server sent a message.
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastManager.getInstance().show(callback,
                        ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMsg));
            }
        }

        @Override
        public void onRegNeedCaptcha() {
            submitting = false;
            cancelCheckRequest();
        }

        @Override
        public void onRegNeedSlideCaptcha() {
            submitting = false;
            cancelCheckRequest();
            // Records "register" so that a passed slide check resubmits the registration.
            openCaptchaWebView("register");
        }
    };

    /**
     * Checks run in order: view present, not already submitting, valid email, non-empty code,
     * password format. Any failure returns before submitting is set.
     */
    public final void registerWithCheck() {
        KeyboardUtils.hideKeyboard(callback);

        RegisterPasswordView registerView = this.view;
        if (registerView == null) {
            return;
        }
        if (submitting) {
            return;
        }
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }
        String smsString = registerView.getSmsCode();
        if (!EmptyInputChecker.checkNotEmptyTitle(callback, smsString)) {
            return;
        }
        String pasasword = registerView.getNewPassword();
        if (!InputValidator2.checkPasswordFormat(callback, pasasword)) {
            return;
        }

        submitting = true;
        // Stored in the checkTask field, which cancelCheckRequest dismisses. The local CheckPwd
        // below has the same name and hides the field for the rest of the method.
        checkTask = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 2, checkDialogListener);
        CheckPwd checkTask = new CheckPwd(callback, ClientAuthKey.getInstance(), new ICheckPwdListener() {

            @Override
            public void onSuccess() {
                // Runs only after the password passes the check. submitting stays true until one
                // of registerListener's callbacks fires.
                EmailRegister userRegiste = new EmailRegister(callback, ClientAuthKey.getInstance(),
                        registerListener);
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
                    userRegiste.registerEmail(email, pasasword, verifyData, token, "YOUR_CAPTCHA_APP_ID", smsString);
                } else {
                    userRegiste.registerEmail(email, pasasword, captchaSc, captchaUc, smsString);
                }
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMsg) {
                submitting = false;
                cancelCheckRequest();
                ToastManager.getInstance().show(callback,
                        ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMsg));
            }
        });
        checkTask.check(email, pasasword);
    }

    public final void cancelCheckRequest() {
        DialogUtil.dismissDialog(callback, checkTask);
    }

    /**
     * Builds part 1, then the email colored with the view's account color, then parts 2 and 3. It
     * needs a non-null view.
     */
    public final CharSequence buildAccountExistsMessage(String email) {
        SpannableString accountSpannable = new SpannableString(email);
        accountSpannable.setSpan(new ForegroundColorSpan(view.getRegisterAccountColor()), 0, email.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
        messageBuilder.append(ResourceUtils.getString(callback, StringIds.ACCOUNT_REGISTER_EMAIL_ERROR_PART1));
        messageBuilder.append(accountSpannable);
        messageBuilder.append(ResourceUtils.getString(callback, StringIds.ACCOUNT_REGISTER_EMAIL_ERROR_PART2));
        messageBuilder.append(ResourceUtils.getString(callback, StringIds.ACCOUNT_REGISTER_EMAIL_ERROR_PART3));
        return messageBuilder;
    }

    /**
     * 错误处理，1037是账户已注册，转到登录
     */
    public final void handleSendError(int errorType, int errorCode, String errorMsg) {
        // Code 1037 is rewritten to 201014. For example, a 1037 error shows the account-exists
        // dialog, and onStatus receives 201014, not 1037.
        if (errorCode == 1037) {
            errorCode = 201014;
            CharSequence message = buildAccountExistsMessage(email);

            accountExistsDialog = ErrorHelper.getInstance().showErrorDialog(callback,
                    new ErrorHelper.ErrorDialogListener() {

                        @Override
                        public void onButtonClick(Dialog dialog, int witch) {
                            if (witch == ButtonAction.CANCEL || witch == ButtonAction.CLOSE) {
                                dialog.dismiss();
                            } else if (witch == ButtonAction.LOGIN) {
                                DialogUtil.dismissDialog(callback, accountExistsDialog);
                                Bundle loginData = QihooAccountLoginPresenter.createLoginArgs(email, view.getNewPassword());
                                savedState.putAll(loginData);
                                navigateWithFlag("qihoo_account_login_view", loginData, true);
                            }
                        }
                    }, 2, errorType, 201014, message);
        } else {
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMsg));
        }
        // 只通知
        if (callbackListener != null) {
            callbackListener.onStatus(errorType, errorCode, errorMsg);
        }
    }

    /**
     * Opens the captcha view in the register scene and email register mode, with voice turned off.
     */
    public final void showCaptchaForSend(String email) {
        Bundle data = CaptchaVerifyPresenter.createEmailArgs(CaptchaScene.REGISTER, email);
        data.putBoolean("key.source.verify", true);
        data.putBoolean("key.need.voice", false);
        data.putString("qihoo_account_verify_mode",
                CaptchaVerifyPresenter.VerifyMode.REGISTEREMAIL.name());

        view.showCaptchaView(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 restarts the resend countdown whatever its result code is.
        if (requestCode == 12
                && view != null) {
            view.showSendSmsCountDown120s();
        }
        if(requestCode==10000
                &&resultCode==Activity.RESULT_OK){
            token = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            // Any value other than "register" resends the code.
            if("register".equals(captchaAction)){
                registerWithCheck();
            }else{
                sendEmsCode();
            }
        }
    }

    /**
     * If the stored listener is missing or of the wrong type, the listener is left null. Setting
     * lastEmail to the restored email keeps the restored verifyType on the first send. The
     * countdown is also started.
     */
    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        this.savedState = savedState;
        try {
            callbackListener = (ResultListener2) savedState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }
        email = savedState.getString("key.email", "");
        lastEmail = email;
        captchaUc = savedState.getString("key.sms.captcha_uc");
        captchaSc = savedState.getString("key.sms.captcha_sc");
        verifyType = savedState.getString("key.sms.vt");
        view.showSendSmsCountDown120s();
    }

    /**
     * Dismisses all three dialogs without needing a context and cancels the countdown timer before
     * the base cleanup.
     */
    @Override
    public void clearReferences() {
        DialogUtil.dismissDialogNoContext(checkTask);
        DialogUtil.dismissDialogNoContext(accountExistsDialog);
        CountdownUtils.cancelTimer();
        DialogUtil.dismissDialogNoContext(sendTask);
        super.clearReferences();
    }

    /**
     * Connects the view's submit and send buttons to the actions, which also record statistics
     * events.
     */
    @Override
    public void onStart2() {
        super.onStart2();
        view.setRegisterAction(registerAction);
        view.setSendSmsListener(sendSmsListener);
    }
}
