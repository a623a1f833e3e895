/*
 * Drives an email-based password reset: the user requests an email verification code, then submits
 * that code with a new password, and the account in the reply goes to a result listener or the
 * host finishes with it. Sending uses a lazily built EmailCodeSender. Its Callback2 either stores
 * the verify token or opens a slide captcha web view or a captcha view, and a slide captcha result
 * comes back through onActivityResult, which sends again. Submitting runs a CheckPwd check, then a
 * QucRpc reset request whose listener parses the user token. The busy and resetPending flags block
 * re-entry into each flow until a callback clears them or the matching loading dialog is
 * dismissed. onRestoreState fills the email, captcha values and request defaults that both flows
 * read.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;


import app.host.ResultListener2;
import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import app.email.ConsumeInfo;
import app.email.EmailCodeSender;

import account.ui.CaptchaScene;

import account.ui.CountdownUtils;
import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.InputValidator2;
import account.ui.KeyboardUtils;
import account.ui.LoadingDialog;
import account.widget.LoadingDialog.DialogDismissListener;
import account.ui.MaskUtils;
import account.ui.SmsCodeObserver;
import account.ui.ToastManager;

import account.ui2.ResetEmailView;

import core.presenter.Action;
import core.presenter.BasePresenter;

import java.util.HashMap;

/**
 * 使用邮箱为主要标识符来重置密码。
 */
public class FindPwdOtherPresenter extends BasePresenter<ResetEmailView> {

    /**
     * True while an email code send is in flight. sendSmsCode sets it, and every smsCallback
     * branch or dismissal of the send dialog clears it, so repeated taps are ignored meanwhile.
     */
    public boolean busy = false;
    /**
     * Verify token from the last successful send or from the restored bundle. It is reused on
     * later sends to the same address and dropped when the address changes.
     */
    public String verifyToken = null;
    public String autoLogin = "1";
    public String userType = "user";
    public String headType;
    public String userInfoFields;
    /**
     * True from a passed submit check until CheckPwd fails, the reset RPC ends or the reset dialog
     * is dismissed.
     */
    public boolean resetPending = false;
    public String email = "";
    /**
     * Address of the previous send, compared case-insensitively with email to decide whether
     * verifyToken still applies.
     */
    public String lastEmail = "";
    public ResultListener2 callbackListener;
    public Bundle arguments;
    public String emailSmsCode;
    public EmailCodeSender emsSender;
    public String qid;
    public String captchaQ;
    public String captchaT;
    public String captchaUc;
    public String captchaSc;
    /**
     * token and vd come from a successful slide captcha result. When both are non-empty,
     * sendSmsCode takes its slide branch.
     */
    public String token;
    public String vd;
    /**
     * Each branch first clears busy and dismisses the send dialog, so the user can start another
     * attempt whatever the outcome.
     */
    public final EmailCodeSender.Callback2 smsCallback = new EmailCodeSender.Callback2() {
        @Override
        public void onSuccess(ConsumeInfo consumeInfo) {
            busy = false;
            cancelSendRequest();
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.EMAIL_CODE_SENT));
            view.showSendSmsCountDown120s();
            // The token is stored after the countdown starts, so the next send to this address
            // goes through the verify-token branch.
            verifyToken = consumeInfo.vtCode;
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMsg) {
            busy = false;
            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMsg));
            cancelSendRequest();
        }

        @Override
        public void onSlideRequired() {
            busy = false;
            cancelSendRequest();
            // The web view result returns through onActivityResult with request code 10000, which
            // resends with the slide values.
            openCaptchaWebView();
        }

        @Override
        public void onVerifyRequired() {
            busy = false;
            cancelSendRequest();
            showCaptchaVerify(email);
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.VERIFY_REQUIRED_TIP));
            // Clearing the slide values keeps the next sendSmsCode from reusing them once a
            // different verification is required.
            vd = "";
            token = "";
        }

        @Override
        public void onGraphRequired() {
            busy = false;
            cancelSendRequest();
            showCaptchaVerify(email);
        }
    };
    public SmsCodeObserver smsReceiver;
    /**
     * Dismissing the send dialog clears busy even if no send callback has arrived, so a stalled
     * request cannot block retries.
     */
    public final DialogDismissListener pwdDialogCancel = new DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            busy = false;
            dialog.dismiss();
        }
    };
    public account.widget.LoadingDialog resetDialog;
    /**
     * The reset dialog's counterpart: dismissing it re-allows submission by clearing resetPending.
     */
    public final DialogDismissListener checkDialogCancel = new DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            resetPending = false;
        }
    };
    /**
     * Both outcomes clear resetPending and close the reset dialog before reporting. A failure is
     * also logged as a stats event with the error details.
     */
    public final IQucRpcListener rpcListener = new IQucRpcListener() {
        @Override
        public void onRpcError(int errType, int errCode, String errMsg, RpcResponseInfo rpcInfo) {
            resetPending = false;
            dismissResetDialog();
            showRpcError(errType, errCode, errMsg);
            HashMap<String, String> map = new HashMap<>();
            // For example, errCode 5, errType 2 and errMsg "bad" give "onSmsCodeError :
            // errorcode=5,errorType=2,errorMsg=bad".
            map.put("error", "onSmsCodeError : errorcode=" + errCode + ",errorType=" + errType + ",errorMsg=" + errMsg);
            QHStatManager.getInstance().onEvent("emailRePwdSms_submitFail_jk", map);
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo rpcInfo) {
            resetPending = false;
            dismissResetDialog();
            handleRpcSuccess(rpcInfo);
            QHStatManager.getInstance().onEvent("emailRePwdSms_submitSuccess_jk");
        }
    };
    public account.widget.LoadingDialog smsDialog;

    /**
     * Picks one of three send variants. After a slide captcha returns token and vd, the slide call
     * is used. Otherwise a stored verifyToken is sent alone, and failing that, the captcha sc/uc
     * values from the bundle are sent.
     */
    public final void sendSmsCode() {
        KeyboardUtils.hideKeyboard(callback);
        if (busy) {
            return;
        }

        // An invalid email returns before busy is set or a dialog is shown, so there is nothing to
        // undo.
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }
        busy = true;
        smsDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, pwdDialogCancel);
        // The sender is built once and reused, so every send reports to the same smsCallback.
        if (emsSender == null) {
            emsSender = new EmailCodeSender.Builder(callback)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setCondition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST)
                    .setListener(smsCallback)
                    .build();
        }

        if (!email.equalsIgnoreCase(lastEmail)) {
            /* 如果本次传入的邮箱和上次发送得不一样，销毁上次的邮箱的vt*/
            lastEmail = email;
            verifyToken = null;
        }

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(vd) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            emsSender.sendSlideEmailCode(email, null, null,
                    vd, token, "YOUR_CAPTCHA_APP_ID", verifyToken);
        } else if (verifyToken != null) {
            emsSender.sendEmailCode(email, null, null, null, null, verifyToken);
        } else {
            emsSender.sendEmailCode(email, null, null, captchaSc, captchaUc, null);
        }
    }

    /**
     * Passes the captcha Q, T and qid values read in onRestoreState. Request code 10000 matches
     * the branch in onActivityResult.
     */
    public final void openCaptchaWebView() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", captchaQ);
        intent.putExtra("T", captchaT);
        intent.putExtra("qid", qid);
        callback.startActivityForHandler(this, intent, 10000);
    }

    public final void submitResetPassword() {
        KeyboardUtils.hideKeyboard(callback);
        if (view == null) {
            return;
        }
        if (resetPending) {
            return;
        }
        // The code is read from the view before validation and kept in a field that the CheckPwd
        // success callback reads.
        emailSmsCode = view.getEmailSmsCode();

        // Checks run in order: email, non-empty code, then password format. Any failure returns
        // before resetPending is set.
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }
        if (!EmptyInputChecker.checkNotEmptyTitle(callback, emailSmsCode)) {
            return;
        }
        final String newPassword = view.getNewPassword();
        if (!InputValidator2.checkPasswordFormat(callback, newPassword)) {
            return;
        }
        resetPending = true;

        resetDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, checkDialogCancel);

        // The password check runs before the reset request. On success resetPending and the dialog
        // stay up until rpcListener reports the RPC outcome.
        new CheckPwd(callback, ClientAuthKey.getInstance(), new ICheckPwdListener() {
            @Override
            public void onSuccess() {
                requestPasswordReset(newPassword, emailSmsCode);
            }

            @Override
            public void onError(int errType, int errCode, String errMsg) {
                resetPending = false;
                dismissResetDialog();
                ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, errType, errCode, errMsg));
            }
        }).check(email, newPassword);
    }

    public final void requestPasswordReset(final String newPassword, final String code) {
        // Only the MD5 digest of the new password is sent. head_type and fields carry the values
        // or defaults set in onRestoreState.
        new QucRpc(callback, ClientAuthKey.getInstance(), rpcListener).request(
                ApiMethodConstant.FIND_ACCOUNT_PWD,
                new HashMap<String, String>() {
                    {
                        put("account", email);
                        put("emailcode", code);
                        put("findWay", "8");
                        put("newpwd", MD5Util.getMD5code(newPassword));
                        put("autoLogin", autoLogin);
                        put("head_type", headType);
                        put("fields", userInfoFields);
                    }
                },
                null, null, null, userType);

    }


    /**
     * Returns null and calls goBack when the response has no JSON object. Otherwise the token info
     * is built from the raw data and response cookies, with the username passed through
     * MaskUtils.maskPhone.
     */
    public final UserTokenInfo parseUserToken(final String username, RpcResponseInfo rpcInfo) {
        UserJsonInfo userJson;

        if (rpcInfo.getJsonObject() == null) {
            callback.goBack();
            return null;
        }

        userJson = new UserJsonInfo("user");
        userJson.from(rpcInfo.getOriginalData());
        userJson.updateUserCookie(rpcInfo.getCookies());

        return userJson.toUserTokenInfo(MaskUtils.maskPhone(username));
    }

    public final void handleRpcSuccess(final RpcResponseInfo rpcInfo) {
        // The email stands in as the username here. A null result makes notifyLoginResult return
        // without finishing.
        final UserTokenInfo userInfo = parseUserToken(email, rpcInfo);
        notifyLoginResult(userInfo);
    }

    public final void showCaptchaVerify(String email) {
        // Arguments for the find-password captcha view keyed by the email, with voice verification
        // turned off.
        Bundle bundle = CaptchaVerifyPresenter.createEmailArgs(CaptchaScene.FINDPWD, email);
        bundle.putBoolean("key.source.verify", true);
        bundle.putBoolean("key.need.voice", false);
        bundle.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASEMAIL.name());
        view.showCaptchaView(bundle);
    }

    public final void listenSmsCode() {
        // The previous observer is unregistered first, so this presenter holds at most one
        // registered observer.
        CountdownUtils.unregisterObserver(callback, smsReceiver);
        smsReceiver = CountdownUtils.registerObserver(callback, new SmsCodeObserver.SmsCodeListener() {
            @Override
            public void fillSmsCode(String code) {
            }
        });
        view.showSendSmsCountDown120s();
    }

    /**
     * 当用户完成登录时，回调给应用层
     */
    public final void notifyLoginResult(final UserTokenInfo userInfo) {
        // When the listener returns true it has handled the account and the host is not finished.
        // Otherwise, or with no listener, the host finishes with the account.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 241 restarts code listening and the countdown.
        if (requestCode == 241) {
            listenSmsCode();
        }
        if (requestCode == 10000) {
            // Only RESULT_OK stores the slide token and vd. The resend then takes the slide branch
            // of sendSmsCode.
            if(resultCode == Activity.RESULT_OK) {
                token = data.getStringExtra("token");
                vd = data.getStringExtra("vd");
                sendSmsCode();
            }
        }
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        arguments = bundle;

        // A missing or wrong-typed listener leaves it null, so notifyLoginResult falls back to
        // finishing the host.
        try {
            callbackListener = (ResultListener2) bundle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }

        headType = bundle.getString("user_head_icon_size");
        // Empty or missing values fall back to library defaults, so the reset request always sends
        // a head type and field list.
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }

        userInfoFields = bundle.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        captchaUc = bundle.getString("key.sms.captcha_uc");
        captchaSc = bundle.getString("key.sms.captcha_sc");
        verifyToken = bundle.getString("key.sms.vt");
        email = bundle.getString("key.email", "");
        // Treating the restored email as already used keeps the restored verify token for the
        // first send.
        lastEmail = email;
        view.showSendSmsCountDown120s();
        qid = bundle.getString("qihoo_account_qid");
        captchaQ = bundle.getString("qihoo_account_q");
        captchaT = bundle.getString("qihoo_account_t");
    }

    @Override
    public void clearReferences() {
        // Both dialogs, the code observer and the countdown timer are released before the base
        // presenter drops its references.
        DialogUtil.dismissDialogNoContext(smsDialog);
        DialogUtil.dismissDialogNoContext(resetDialog);
        CountdownUtils.unregisterObserver(callback, smsReceiver);
        CountdownUtils.cancelTimer();
        super.clearReferences();

    }

    @Override
    public void onStart2() {
        super.onStart2();
        // Each stats event is logged after the action runs, even when validation or a flag stopped
        // it early.
        view.setSendEmailSmsListener(new Action() {
            @Override
            public void call() {
                sendSmsCode();
                QHStatManager.getInstance().onEvent("emailRePwdSms_sendCode_button");
            }
        });
        view.setResetPasswordListener(new Action() {
            @Override
            public void call() {
                submitResetPassword();
                QHStatManager.getInstance().onEvent("emailRePwdSms_submit_button");
            }
        });
    }

    /**
     * Closes the submit loading dialog. The send dialog is closed separately by cancelSendRequest.
     */
    public final void dismissResetDialog() {
        DialogUtil.dismissDialog(callback, resetDialog);
    }

    public final void cancelSendRequest() {
        DialogUtil.dismissDialog(callback, smsDialog);
    }

    public final void showRpcError(int errType, int errCode, String errMsg) {
        ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, errType, errCode, errMsg));
    }

}
