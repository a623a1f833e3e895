/*
 * Drives a password-reset screen that proves the user through a code sent by email. The view's
 * send action runs sendEmsCode, which checks the email, shows a loading dialog and asks
 * EmailCodeSender for a code. Its callback then either starts the countdown and keeps the returned
 * token, or switches to an image captcha through loadCaptcha, or to a slide captcha in
 * CaptchaWebViewActivity whose result re-enters sendEmsCode. The reset action runs
 * submitResetPassword, which sends the RSA-encrypted password to a weak-password check and, only
 * on success, calls findAccountPwd; the resulting user token goes to callbackListener or to
 * finishWithAccount. The flags emsSending, submitting and captchaLoading block repeat requests,
 * and the static call* helpers let the anonymous callbacks reach instance methods and fields.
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
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRsaManager;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.base.utils.RSAUtil;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import app.email.ConsumeInfo;
import app.email.EmailCodeSender;
import app.host.ResultListener2;
import app.host.StringIds;
import core.presenter.Action;
import core.presenter.BasePresenter;
import app.ui.inflate.ResourceUtils;
import account.ui.CountdownUtils;
import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.InputValidator2;
import account.ui.KeyboardUtils;
import account.ui.ToastManager;
import account.ui2.BindEmailResetView;
import account.widget.LoadingDialog;

import java.util.HashMap;

/**
 * Presenter for BindEmailResetView; it uses the inherited view for input and display, and the
 * inherited callback as both the Android context and the host page.
 */
public class ModifyPwdEmailPresenter extends BasePresenter<BindEmailResetView> {
    /**
     * Read back in onRestoreState; when its onAccountSelected returns true, saveUserToken skips
     * finishWithAccount.
     */
    public ResultListener2 callbackListener;
    public final int requestCode = 241;
    /**
     * Send-code loading dialog; resetRequest below is the separate dialog for the reset submit, so
     * each flow dismisses only its own.
     */
    public LoadingDialog loadingHandle;
    public LoadingDialog resetRequest;
    /**
     * Email typed by the user when the account has no bound email; it is also passed to
     * toUserTokenInfo in parseUserTokenInfo and restored from saved state.
     */
    public String verifyEmail;
    public String qihooQ;
    public String qihooT;
    public String qihooQid;
    public EmailCodeSender emsRequest;
    /**
     * True from the moment a send starts until any emsListener callback or retryDialogListener
     * clears it; while true, sendEmsCode returns at once.
     */
    public boolean emsSending = false;
    public String lastEmail = "";
    /**
     * captchaToken and captchaVd come from the slide captcha result; every emsListener callback
     * blanks them, so they apply to one send only.
     */
    public String captchaToken;
    /**
     * Cleared together with captchaToken, so sendEmsCode sees both or neither after a callback.
     */
    public String captchaVd;
    /**
     * Non-null once an image captcha has been shown; only then do send and submit read the captcha
     * field.
     */
    public CaptchaData captchaData = null;
    public boolean captchaLoading = false;
    public String autoLogin = "1";
    public String headType;
    public String userInfoFields;
    public String accountType = "user";
    public boolean submitting = false;
    /**
     * vtCode of the last successful send; while non-null and no slide values are set, the next
     * send passes this token instead of captcha input.
     */
    public String sendToken = null;
    /**
     * Read from the view on each send; when true, the email argument and the "account" parameter
     * are null.
     */
    public Boolean bindEmail = false;

    /**
     * Dismissing the timed send dialog also clears emsSending, so the user can send again even
     * when no callback has arrived.
     */
    public final LoadingDialog.DialogDismissListener retryDialogListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog loadingDialog) {
            emsSending = false;
            loadingDialog.dismiss();
        }
    };

    /**
     * Each outcome resets emsSending, closes the send dialog and blanks the slide-captcha values
     * before choosing what to show next.
     */
    public final EmailCodeSender.Callback2 emsListener = new EmailCodeSender.Callback2() {
        @Override
        public void onSuccess(ConsumeInfo info) {
            emsSending = false;
            callDismissSendDialog(ModifyPwdEmailPresenter.this);

            // 邮件发送成功
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.emailSentTip));

            view.showSendSmsCountDown120s();
            // Kept for later sends; see the sendToken branch in sendEmsCode.
            sendToken = info.vtCode;

            callSetCaptchaVd(ModifyPwdEmailPresenter.this, "");
            callSetCaptchaToken(ModifyPwdEmailPresenter.this, "");
        }

        @Override
        public void onError(int qihooErrCode, int errCode, String errMsg) {
            emsSending = false;
            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, qihooErrCode, errCode, errMsg));
            callDismissSendDialog(ModifyPwdEmailPresenter.this);
            callSetCaptchaVd(ModifyPwdEmailPresenter.this, "");
            callSetCaptchaToken(ModifyPwdEmailPresenter.this, "");
        }

        @Override
        public void onVerifyRequired() {
            emsSending = false;
            callDismissSendDialog(ModifyPwdEmailPresenter.this);
            // A verify requirement is answered with the image captcha, like onGraphRequired below.
            callLoadCaptcha(ModifyPwdEmailPresenter.this);
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.verifyRequiredTip));
            callSetCaptchaVd(ModifyPwdEmailPresenter.this, "");
            callSetCaptchaToken(ModifyPwdEmailPresenter.this, "");
        }

        @Override
        public void onGraphRequired() {
            emsSending = false;
            callDismissSendDialog(ModifyPwdEmailPresenter.this);
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.graphCaptchaTip));
            callLoadCaptcha(ModifyPwdEmailPresenter.this);
            callSetCaptchaVd(ModifyPwdEmailPresenter.this, "");
            callSetCaptchaToken(ModifyPwdEmailPresenter.this, "");
        }

        @Override
        public void onSlideRequired() {
            callSetCaptchaVd(ModifyPwdEmailPresenter.this, "");
            callSetCaptchaToken(ModifyPwdEmailPresenter.this, "");
            emsSending = false;
            callDismissSendDialog(ModifyPwdEmailPresenter.this);
            // The slide captcha opens in a web activity; its result returns through
            // onActivityResult with request code 10000.
            callStartCaptchaActivity(ModifyPwdEmailPresenter.this);
        }
    };

    /**
     * Order matters: the reentry guard runs first, inputs are checked before emsSending is set,
     * and only then is the request sent, so a failed check leaves no dialog and no stuck flag.
     */
    public final void sendEmsCode() {
        KeyboardUtils.hideKeyboard(callback);
        if (emsSending) {
            return;
        }
        // When the account already has a bound email, no email is read or checked and the code
        // goes to the bound address.
        bindEmail = view.isBindEmail();
        if (!bindEmail) {
            verifyEmail = view.getCurrentEmail();
            if (!InputValidator.checkEmail(callback, verifyEmail)) {
                return;
            }

            if (!verifyEmail.equalsIgnoreCase(lastEmail)) {
                lastEmail = verifyEmail;
                sendToken = null;
            }
        }
        String captcha = "";
        // The captcha text is read only after an image captcha was shown, and its sc value is sent
        // only when that text is non-empty.
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }

        String captchaSc = "";
        if (captchaData != null && !TextUtils.isEmpty(captcha)) {
            captchaSc = captchaData.sc;
        }

        // Set before the dialog and request; emsListener or retryDialogListener clears it.
        emsSending = true;
        loadingHandle = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, retryDialogListener);
        // Built on the first send and reused after; its condition follows the bindEmail value of
        // that first send.
        if (emsRequest == null) {
            emsRequest = new EmailCodeSender.Builder(callback)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setListener(emsListener)
                    .setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setCondition(bindEmail ? CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST
                            : CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .build();
        }
        // Slide-captcha values take precedence over the stored token and the image captcha.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            String email = bindEmail ? null : verifyEmail;
            emsRequest.sendSlideEmailCode(email, qihooQ, qihooT,
                    captchaVd, captchaToken, "YOUR_CAPTCHA_APP_ID", sendToken);
            return;
        }

        // With a token from an earlier send, no captcha is passed.
        if (sendToken != null) {
            String email = bindEmail ? null : verifyEmail;
            emsRequest.sendEmailCode(email, qihooQ, qihooT, null, null, sendToken);
            return;
        }

        // Default path: email, Q and T, plus image captcha sc and text when present.
        String email = bindEmail ? null : verifyEmail;
        emsRequest.sendEmailCode(email, qihooQ, qihooT, captchaSc, captcha, null);
    }

    /**
     * Opens the slide captcha with the Q, T and qid values; request code 10000 is what
     * onActivityResult matches to resend.
     */
    public final void startCaptchaActivity() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", qihooQ);
        intent.putExtra("T", qihooT);
        intent.putExtra("qid", qihooQid);
        callback.startActivityForHandler(this, intent, 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Result 1 for request 241 closes this page with the same result after a 200 ms delay
        // posted on a new Handler.
        if (requestCode == 241 && resultCode == 1) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    callback.popPageWithResult(resultCode, data);
                }
            }, 200L);
        }
        // Stores token and vd, then resends; both being non-empty makes sendEmsCode take the slide
        // branch.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendEmsCode();
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // A missing or wrongly typed listener leaves callbackListener null, so saveUserToken goes
        // straight to finishWithAccount.
        try {
            callbackListener = (ResultListener2) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }
        verifyEmail = savedInstanceState.getString("qihoo_account_verify_email");
        qihooQ = savedInstanceState.getString("qihoo_account_q");
        qihooT = savedInstanceState.getString("qihoo_account_t");
        qihooQid = savedInstanceState.getString("qihoo_account_qid");
        headType = savedInstanceState.getString("user_head_icon_size");
        // Empty or missing values fall back to library defaults so findAccountPwd always sends
        // head_type and fields.
        if(TextUtils.isEmpty(headType)){
        	headType = CoreConstant.HeadType.DEFAULT;
        }
        userInfoFields = savedInstanceState.getString("user_info_fields");
        if(TextUtils.isEmpty(userInfoFields)){
        	userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        // Shows the restored email in the view.
        view.setEmail(verifyEmail);

    }

    @Override
    public void clearReferences() {
        // Closes both dialogs and cancels the countdown timer before the base class drops its
        // references.
        DialogUtil.dismissDialogNoContext(loadingHandle);
        DialogUtil.dismissDialogNoContext(resetRequest);
        CountdownUtils.cancelTimer();
        super.clearReferences();

    }

    @Override
    public void onStart2() {
        super.onStart2();
        // Connects the view's send, reset and back actions to this presenter; the first two go
        // through the static thunks.
        view.setSendEmailSmsListener(new Action() {
            @Override
            public void call() {
                callSendEmsCode(ModifyPwdEmailPresenter.this);
            }
        });
        view.setResetPasswordListener(new Action() {
            @Override
            public void call() {
                callResetPassword(ModifyPwdEmailPresenter.this);
            }
        });
        view.setOnTitleBarBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.goBack();
            }
        });
    }

    /**
     * The success callback and the one-argument error callback both clear captchaLoading so
     * loadCaptcha can run again.
     */
    public final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData captchaData) {
            callSetCaptchaLoading(ModifyPwdEmailPresenter.this, false);
            callShowCaptcha(ModifyPwdEmailPresenter.this, captchaData);
        }

        @Override
        public void onCaptchaError(int errCode) {
            callSetCaptchaLoading(ModifyPwdEmailPresenter.this, false);
            callCaptchaError(ModifyPwdEmailPresenter.this, errCode);
        }

        @Override
        public void onCaptchaError(int qihooErrCode, int errCode,
                String errMsg) {

        }
    };

    /**
     * Checks run in order: view present, no submit in flight, captcha filled when shown, code not
     * empty, password format; any failure returns before submitting is set.
     */
    public final void submitResetPassword() {
        KeyboardUtils.hideKeyboard(callback);
        if (view == null) {
            return;
        }
        if (submitting) {
            return;
        }
        // The captcha is required only when the view shows it and captchaData exists.
        if (view.isCaptchaVisiable()) {
            String captcha = "";
            if(captchaData != null){
                captcha = view.getCaptcha();
            }
            if (captchaData != null && !EmptyInputChecker.checkNotEmptyName(callback, captcha)) {
                return;
            }
        }
        final String verifyCode = view.getEmailSmsCode();
        if (!EmptyInputChecker.checkNotEmptyTitle(callback, verifyCode)) {
            return;
        }
        final String newPwd = view.getNewPassword();
        if (!InputValidator2.checkPasswordFormat(callback, newPwd)) {
            return;
        }

        // Set together with the dialog and disabled button; findPwdListener, the weak-password
        // error path or resetDialogListener undo them.
        submitting = true;
        resetRequest = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, resetDialogListener);
        view.setBtnEnable(false);
        // The public key is loaded first because RSAUtil.encryptByPublic uses it in the request
        // below.
        final UserCenterRsaManager userCenterRsaManager = new UserCenterRsaManager();
        userCenterRsaManager.initPubKey(callback);

        // Success chains to findAccountPwd and leaves submitting and the dialog in place until
        // findPwdListener runs; an error ends the submit here.
        final IQucRpcListener qucRpcListener = new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                findAccountPwd(newPwd, verifyCode);
            }

            @Override
            public void onRpcError(int qihooErrCode, int errCode, String errMsg, RpcResponseInfo rpcResponseInfo) {
                submitting = false;
                dismissResetDialog();
                ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, qihooErrCode, errCode, errMsg));
                view.setBtnEnable(true);
            }
        };
        QucRpc qreq = new QucRpc(callback, ClientAuthKey.getInstance(), qucRpcListener);
        // The first map carries the encrypted password, the second the Q and T values.
        qreq.request(ApiMethodConstant.CHECK_WEAK_PWD, new HashMap<String, String>() {
            {
                put("pwd", RSAUtil.encryptByPublic(newPwd, userCenterRsaManager.getRsaPubKey()));
            }
        }, new HashMap<String, String>() {
            {
                put(CoreConstant.PARAM_Q, qihooQ);
                put(CoreConstant.PARAM_T, qihooT);
            }
        });
    }

    /**
     * A null token, for example when parseUserTokenInfo found no JSON, does nothing; otherwise the
     * listener may consume it, or the page finishes with the account.
     */
    public final void saveUserToken(UserTokenInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (callbackListener != null) {
            if (callbackListener.onAccountSelected(callback, userInfo)) {
                return;
            }
        }
        callback.finishWithAccount(userInfo);
    }

    /**
     * Formats the error with the fixed code 10002 and an empty message.
     */
    public final void showCaptchaError(int errCode) {
        ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(
                callback, 10002, errCode, ""));
    }

    /**
     * captchaData is stored before decoding, so send and submit read the captcha field even if
     * decoding fails; any exception is swallowed and no image is shown.
     */
    public final void showCaptcha(CaptchaData captchaData) {
        this.captchaData = captchaData;
        byte[] decodedString = captchaData.bytes;
        Bitmap decodedByte = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            // Decoded at full size (inSampleSize 1) in ARGB_8888, then marked high density; the
            // refresh action given to the view loads a new captcha.
            decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
            decodedByte.setDensity(DisplayMetrics.DENSITY_HIGH);
            view.showCaptcha(decodedByte, new Action() {
                @Override
                public void call() {
                    callLoadCaptcha(ModifyPwdEmailPresenter.this);
                }
            });
        } catch (Throwable e) {

        }
    }

    /**
     * Missing JSON sends the user back and returns null; otherwise the user info and cookies from
     * the response become a token built with verifyEmail.
     */
    public final UserTokenInfo parseUserTokenInfo(RpcResponseInfo rpcResponseInfo) {
        if (rpcResponseInfo.getJsonObject() == null) {
            callback.goBack();
            return null;
        }

        UserJsonInfo userJsonInfo = new UserJsonInfo("user");
        userJsonInfo.from(rpcResponseInfo.getOriginalData());
        userJsonInfo.updateUserCookie(rpcResponseInfo.getCookies());
        return userJsonInfo.toUserTokenInfo(verifyEmail);
    }

    /**
     * 处理获取到的帐户信息
     * @param rpcResponseInfo
     */
    public final void handleUserTokenResponse(RpcResponseInfo rpcResponseInfo) {
        final UserTokenInfo userTokenInfo = parseUserTokenInfo(rpcResponseInfo);
        saveUserToken(userTokenInfo);
    }

    /**
     * The password is sent as an MD5 hash; "account" is null for a bound email, and autoLogin,
     * head_type and fields ask for the account data that handleUserTokenResponse then reads.
     */
    public final void findAccountPwd(final String newPwd, final String verifyCode) {
        QucRpc qreq = new QucRpc(callback, ClientAuthKey.getInstance(), findPwdListener);
        qreq.request(ApiMethodConstant.FIND_ACCOUNT_PWD,
                new HashMap<String, String>() {
                    {
                        put("account", bindEmail ? null : verifyEmail);
                        put("emailcode", verifyCode);
                        put("findWay", "8");
                        put("newpwd", MD5Util.getMD5code(newPwd));
                        put("autoLogin", autoLogin);
                        put("head_type", headType);
                        put("fields", userInfoFields);
                    }
                },
                new HashMap<String, String>() {
                    {
                        put(CoreConstant.PARAM_Q, qihooQ);
                        put(CoreConstant.PARAM_T, qihooT);
                    }
                }, null, null, accountType);
    }

    /**
     * Dismissing the reset dialog clears submitting, so a new submit is allowed even before the
     * request returns.
     */
    public final LoadingDialog.DialogDismissListener resetDialogListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog loadingDialog) {
            loadingDialog.dismiss();
            submitting = false;
        }
    };

    /**
     * Both outcomes end the submit the same way (flag, dialog, button) before passing the response
     * on to token handling or to the error toast.
     */
    public final IQucRpcListener findPwdListener = new IQucRpcListener() {
        @Override
        public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
            submitting = false;
            dismissResetDialog();
            view.setBtnEnable(true);
            callHandleRpcSuccess(ModifyPwdEmailPresenter.this, rpcResponseInfo);
        }

        @Override
        public void onRpcError(int qihooErrCode, int errCode,
                String errMsg, RpcResponseInfo rpcResponseInfo) {
            submitting = false;
            dismissResetDialog();
            view.setBtnEnable(true);
            callHandleRpcError(ModifyPwdEmailPresenter.this, qihooErrCode, errCode, errMsg);
        }

    };

    /**
     * Ignores calls while a fetch is running; captchaListener clears the flag on success and on
     * its one-argument error.
     */
    public final void loadCaptcha() {
        if (captchaLoading) {
            return;
        }
        captchaLoading = true;
        final Captcha captcha = new Captcha(callback, ClientAuthKey.getInstance(), captchaListener);
        captcha.getCaptcha();
    }

    /**
     * Closes the reset dialog through DialogUtil with the host as context.
     */
    public final void dismissResetDialog() {
        DialogUtil.dismissDialog(callback, resetRequest);
    }

    /**
     * Closes the send dialog, used by every emsListener outcome.
     */
    public final void dismissSendDialog() {
        DialogUtil.dismissDialog(callback, loadingHandle);
    }

    public final void showRpcError(int qihooErrCode, int errCode, String errMsg) {
        ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, qihooErrCode, errCode, errMsg));
    }

//    ================================================================================================================
//    通过thunk拼接各函数 (Setter一般配合类字段)
//    ================================================================================================================
    // ~ ResetPassword
    public static void callResetPassword(final ModifyPwdEmailPresenter self) {
        self.submitResetPassword();
    }
    // ~ ShowCaptcha
    public static void callShowCaptcha(final ModifyPwdEmailPresenter self, final CaptchaData captchaData) {
        self.showCaptcha(captchaData);
    }
    // ~ CaptchaError
    public static void callCaptchaError(final ModifyPwdEmailPresenter self, final int qihooErrCode) {
        self.showCaptchaError(qihooErrCode);
    }
    // ~ FindAccountPwd
    public static void callFindAccountPwd(final ModifyPwdEmailPresenter self, final String newPwd, final String verifyCode) {
        self.findAccountPwd(newPwd, verifyCode);
    }
    // ~ Setter Submitting
    public static boolean callSetSubmitting(final ModifyPwdEmailPresenter self, final boolean newValue) {
        // Setters return the value they store, so a caller can use the call as an expression.
        self.submitting = newValue;
        return newValue;
    }
    // get Q
    public static String callGetQihooQ(final ModifyPwdEmailPresenter self) {
        return self.qihooQ;
    }
    // get T
    public static String callGetQihooT(final ModifyPwdEmailPresenter self) {
        return self.qihooT;
    }
    // get UserInfoFields
    public static String callGetUserInfoFields(final ModifyPwdEmailPresenter self) {
        return self.userInfoFields;
    }
    // get HeadType
    public static String callGetHeadType(final ModifyPwdEmailPresenter self) {
        return self.headType;
    }
    // get AutoLogin
    public static String callGetAutoLogin(final ModifyPwdEmailPresenter self) {
        return self.autoLogin;
    }
    // get VerifyEmail
    public static String callGetVerifyEmail(final ModifyPwdEmailPresenter self) {
        return self.verifyEmail;
    }
    // get BindEmail
    public static Boolean callGetBindEmail(final ModifyPwdEmailPresenter self) {
        return self.bindEmail;
    }
    // HandleRpcSuccess
    public static void callHandleRpcSuccess(final ModifyPwdEmailPresenter self, final RpcResponseInfo rpcResponseInfo) {
        self.handleUserTokenResponse(rpcResponseInfo);
    }
    // HandleRpcError
    public static void callHandleRpcError(final ModifyPwdEmailPresenter self, final int qihooErrCode, final int errCode, final String errMsg) {
        self.showRpcError(qihooErrCode, errCode, errMsg);
    }
    /**
     * Sets emsSending from outside an instance method, returning the new value.
     */
    public static boolean callSetEmsSending(
            final ModifyPwdEmailPresenter self, final boolean newValue) {
        self.emsSending = newValue;
        return newValue;
    }
    public static void callDismissSendDialog(final ModifyPwdEmailPresenter self) {
        self.dismissSendDialog();
    }
    // SendTokenSetter
    public static String callSetSendToken(final ModifyPwdEmailPresenter self, final String newValue) {
        self.sendToken = newValue;
        return newValue;
    }
    public static String callSetCaptchaVd(
            final ModifyPwdEmailPresenter self, final String newValue) {
        self.captchaVd = newValue;
        return newValue;
    }
    public static String callSetCaptchaToken(
            final ModifyPwdEmailPresenter self, final String newValue) {
        self.captchaToken = newValue;
        return newValue;
    }
    /**
     * Goes through loadCaptcha, so its captchaLoading guard still applies.
     */
    public static void callLoadCaptcha(final ModifyPwdEmailPresenter self) {
        self.loadCaptcha();
    }
    public static void callStartCaptchaActivity(final ModifyPwdEmailPresenter self) {
        self.startCaptchaActivity();
    }
    public static boolean callSetCaptchaLoading(
            final ModifyPwdEmailPresenter self, final boolean newValue) {
        self.captchaLoading = newValue;
        return newValue;
    }
    /**
     * Used by the view's send action; the guards in sendEmsCode still apply.
     */
    public static void callSendEmsCode(final ModifyPwdEmailPresenter self) {
        self.sendEmsCode();
    }
}
