/*
 * Runs the screen where a user logs in with an emailed code, or completes profile info with one.
 * sendEmsCode asks EmailCodeSender for a code, and the result returns through sendEmsListener.
 * login runs Login, and its outcome returns through loginListener. submitCompleteInfo sends a
 * QucRpc request answered by rpcListener. When a slide captcha is needed, the pending action is
 * kept and the web view result in onActivityResult reruns it with the verify token and data.
 * onRestoreState must run first, because it fills email, args and the request settings that the
 * other methods read.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.email.ConsumeInfo;
import app.email.EmailCodeSender;
import app.host.ButtonAction;
import app.host.ResultListener2;
import app.host.StringIds;
import app.ui.inflate.ResourceUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.ui.AccountHistory;
import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorHelper;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;
import account.ui.ToastManager;

import account.ui2.EmsLoginView;

import core.presenter.Action;
import core.presenter.BasePresenter;

import account.ui.CaptchaScene;

import account.ui.LoginSuccessInfo;

import account.ui.LeakWarningDialog;

import account.widget.LoadingDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EmsVerifyPresenter extends BasePresenter<EmsLoginView> implements PasswordWarningPresenter.PasswordWarningCallback {

    /**
     * Kept in a field so the dialog's own button handler can dismiss it.
     */
    public Dialog forceChangeDialog = null;
    /**
     * Set by sendEmsCode and cleared by dismissSendingDialog or captchaDialogListener, so a second
     * send is ignored while one is in flight.
     */
    public boolean sendingEmsCode = false;
    /**
     * Filled from the vt code of the last successful send, and restored from args. It goes into
     * slide-verified resends and into the complete-info request.
     */
    public String smsVt = null;
    /**
     * True from showLoading until a login callback or the dialog's dismissal clears it; login
     * returns early while it is set.
     */
    public boolean loading = false;

    public LoadingDialog loadingDialog = null;
    public LoadingDialog sendingDialog;

    /**
     * When this is COMPLETE_INFO, the login button submits profile info instead of logging in.
     */
    public CaptchaScene fromTagValue = CaptchaScene.LOGIN;
    public String platformName = "";
    public String accessToken = "";
    public String openId = "";
    public String email = "";
    public EmailCodeSender emsSender;
    public ResultListener2 callbackListener;

    public String headType;
    public String secType;
    public Bundle args;
    public String captchaUc = "";
    public String captchaSc = "";
    /**
     * Set on every profile request. A non-empty value makes onRpcSuccess use the masked email
     * rather than a nickname or username.
     */
    public String lastRequestEmail;
    /**
     * Blocks repeat calls to submitCompleteInfo while a profile request's dialog is up.
     */
    public boolean requestPending;

    /**
     * Updated only when a callback supplies a non-empty token, so an empty one keeps the previous
     * value.
     */
    public String captchaToken;
    public String qihooQ;
    public String qihooT;
    public String qid;
    /**
     * Together with verifyData, this comes from the slide captcha result. When both are non-empty,
     * login and sendEmsCode use their slide-verified variants.
     */
    public String verifyToken;
    public String verifyData;

    public String userInfoFields;
    /**
     * Either "login" or "captcha". After a successful slide captcha, onActivityResult reruns login
     * for "login" and resends the code for any other value.
     */
    public String pendingAction = "captcha";

    /**
     * Created lazily on the first successful login or profile response, then reused for activity
     * results.
     */
    public PasswordWarningPresenter loginCallback;

    //发送验证码的loading的回调事件
    public final LoadingDialog.DialogDismissListener captchaDialogListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            // Clearing the flag here lets the user send again once the timed sending dialog closes
            // on its own.
            sendingEmsCode = false;
            dialog.dismiss();
        }
    };

    /**
     * Builds the bundle that onRestoreState reads. The platform name is set to "EMS" only for the
     * LOGIN scene; other scenes leave it absent, so onRestoreState reads null.
     */
    public static Bundle createEmsArgs(CaptchaScene fromTag, String email, String smsVt) {
        Bundle args = new Bundle();
        args.putSerializable("key.from_tag", fromTag);
        args.putString("key.email", email);
        args.putString("key.sms.vt", smsVt);
        if(CaptchaScene.LOGIN == fromTag) {
            args.putString("key.complete.user_info.platform_name", "EMS");
        }
        return args;
    }

    /**
     * Every branch first dismisses the sending dialog, which also clears sendingEmsCode so a later
     * send is allowed.
     */
    public final EmailCodeSender.Callback2 sendEmsListener = new EmailCodeSender.Callback2() {
        @Override
        public void onSuccess(ConsumeInfo consumeInfo) {
            dismissSendingDialog();
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.EMS_CODE_SENT));
            // The stored vt is passed back on a later slide-verified resend and in the
            // complete-info request.
            smsVt = consumeInfo.vtCode;
            showCountDown();
            QHStatManager.getInstance().onEvent("emsLogin_getEmsCaptchaSuccess_jk");
        }

        @Override
        public void onSlideRequired() {
            dismissSendingDialog();
            // Marking the pending action as "captcha" makes a successful web view result resend
            // the code, not log in.
            openCaptchaWebView("captcha");
        }

        @Override
        public void onGraphRequired() {
            dismissSendingDialog();
            showCaptchaVerify(email);
        }

        @Override
        public void onError(int status, int internalStatus,
                      String message) {
            // Unlike handleError, the toast is shown even if callbackListener reports that it
            // handled the status.
            dismissSendingDialog();
            if (callbackListener != null) {
                callbackListener.onStatus(status, internalStatus, message);
            }
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, status, internalStatus, message));
            HashMap<String, String> args = new HashMap<>();
            args.put("error", message);
            QHStatManager.getInstance().onEvent("emsLogin_getEmsCaptchaFail_jk", args);
        }
        @Override
        public void onVerifyRequired() {
            dismissSendingDialog();
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.CAPTCHA_PROMPT));
            // Shows the in-view captcha for the current email after the prompt toast.
            showCaptchaVerify(email);
        }
    };

    //登录的loading的回调事件
    public final LoadingDialog.DialogDismissListener loadingDialogListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            // Only the flag is reset here; the dialog dismisses itself.
            loading = false;
        }
    };

    public final void dismissSendingDialog() {
        sendingEmsCode = false;
        // Resets the guard before the dialog goes, so a failing dismiss cannot leave sending
        // blocked.
        DialogUtil.dismissDialog(callback, sendingDialog);
    }

    public final void login() {
        KeyboardUtils.hideSoftInput(callback);
        // Each early return below leaves loading false, so the user can fix the input and tap
        // again.
        if (view == null) {
            return;
        }
        if (loading) {
            return;
        }
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }
        String emsCode = view.getEmsCode();
        if (!EmptyInputChecker.checkEmsCode(callback, emsCode)) {
            return;
        }
        // The loading flag is set before the request starts, so a second tap during the request is
        // ignored.
        showLoading();
        Login login = new Login(callback, ClientAuthKey.getInstance(), loginListener);
        // When the slide captcha has already produced a token and data, the verified login is
        // used. Otherwise a plain code login is sent with the captcha values restored from args.
        if (!TextUtils.isEmpty(verifyToken) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            login.login(email, "", emsCode, verifyData, verifyToken, "YOUR_CAPTCHA_APP_ID", false, headType, secType,
                    userInfoFields, "8");
        } else {
            login.loginByEmsCode(email, emsCode, captchaSc, captchaUc, headType, secType, userInfoFields);
        }
    }

    public final void sendEmsCode() {
        KeyboardUtils.hideSoftInput(callback);
        if (view == null) {
            return;
        }
        //正在发送验证码
        if (sendingEmsCode) {
            return;
        }
        //邮箱非法
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }
        // The flag is raised before the dialog and request, so rapid taps send one request.
        sendingEmsCode = true;
        sendingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5,
                captchaDialogListener);
        // Built once and reused, so every send reports through sendEmsListener.
        if (emsSender == null) {
            emsSender = new EmailCodeSender.Builder(callback)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setCondition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setListener(sendEmsListener)
                    .build();
        }
        // After a slide captcha, the verified send also carries the stored vt; a plain send does
        // not.
        if (!TextUtils.isEmpty(verifyToken) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            emsSender.sendSlideEmailCode(email, null, null, verifyData, verifyToken, "YOUR_CAPTCHA_APP_ID", smsVt);
        } else {
            emsSender.sendEmailCode(email, null, null, null, null, null);
        }
    }

    public final void openCaptchaWebView(String action) {
        // Stored before launching so onActivityResult knows whether to rerun login or the send.
        pendingAction = action;
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", qihooQ);
        intent.putExtra("T", qihooT);
        intent.putExtra("qid", qid);
        // Request code 10000 must match the check in onActivityResult, or the captcha result is
        // ignored.
        callback.startActivityForHandler(this, intent, 10000);
    }

    @Override
    public void showLoading() {
        // Set before showing the dialog so login's guard holds even while the dialog is opening.
        loading = true;
        loadingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 1, loadingDialogListener);
    }

    public final void hideLoading() {
        loading = false;
        DialogUtil.dismissDialog(callback, loadingDialog);
    }

    public void dismissLoading() {
        loading = false;
        // Ends the same way as hideLoading, which also clears the flag and dismisses
        // loadingDialog.
        hideLoading();
    }

    @Override
    public void onError2(int error, int internalError, String message, JSONObject extra) {
        // Error reports arriving here take the same path as login errors.
        handleError(error, internalError, message, extra);
    }

    public final void handleError(int error, int internalError, String message,
                            JSONObject extra) {
        //邮箱登录失败
        if (callbackListener != null && callbackListener.onStatus(error, internalError, message)) {
            return;
        }
        ToastManager.getInstance().show(callback,
                ErrorMessages.formatErrorMessage(callback, error, internalError, message));
    }

    //登录成功后，回调主流程
    @Override
    public void onUserTokenLoaded(UserTokenInfo info) {
        // The loading dialog is closed only here on the login path, since onLoginSuccess does not
        // hide it. If callbackListener is missing or returns false, the screen finishes with the
        // account.
        new LeakWarningDialog(callback).setLoginType(platformName);
        hideLoading();
        if (callbackListener == null || !callbackListener.onAccountSelected(callback, info)) {
            callback.finishWithAccount(info);
        }
    }

    @Override
    public void onUserTokenRejected(UserTokenInfo info) {

    }

    public final void sendRpcRequest(Map<String, String> data) {
        // Results go to rpcListener; the inline parser turns the response into a LoginSuccessInfo
        // or returns null if it cannot be read.
        QucRpc rpc = new QucRpc(callback, ClientAuthKey.getInstance(), rpcListener);
        //调用完善资料接口时，保存邮箱
        lastRequestEmail = email;
        rpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, data, null, null, new QucRpc.RpcParserListener() {

            @Override
            public RpcResponseInfo parser(String response) {
                LoginSuccessInfo info = new LoginSuccessInfo();
                if (info.from(response)) {
                    return info;
                }
                return null;
            }
        });
    }

    public void showRequestDialog() {
        // Flag set with the dialog; pwdDialogListener clears it when the dialog is dismissed.
        requestPending = true;
        loadingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 9, pwdDialogListener);
    }

    //loading的回调事件
    public final LoadingDialog.DialogDismissListener pwdDialogListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            // Dismisses the dialog and then re-enables submitCompleteInfo.
            dialog.dismiss();
            requestPending = false;
        }
    };

    //用户确认完善用户资料和跳过完善用户资料的处理
    public final void submitCompleteInfo(String isSkip) {
        // isSkip must not be null, since equals is called on it below.
        KeyboardUtils.hideSoftInput(callback);
        if (view == null) {
            return;
        }
        if (requestPending) {
            return;
        }

        Map<String, String> data = new HashMap<String, String>();
        data.put("platform", platformName);
        data.put("skip_fill", isSkip);
        data.put("access_token", accessToken);
        data.put("openid", openId);
        data.put("head_type", headType);
        data.put("fields", userInfoFields);
        // Only "0" means fill in the info. For example, "1" skips validation and sends just
        // platform, skip_fill, tokens, head type and fields, with no email or code.
        if(isSkip.equals("0")) {
            //邮箱非法
            if (!InputValidator.checkEmail(callback, email)) {
                return;
            }
            //emscode非法
            String emsCode = view.getEmsCode();
            if (!EmptyInputChecker.checkEmsCode(callback, emsCode)) {
                return;
            }
            data.put("email", email);
            data.put("emailcode", emsCode);
            // The vt is added only when a send has produced or restored one.
            if (!TextUtils.isEmpty(smsVt)) {
                data.put("vt", smsVt);
            }
        }
        // The dialog, and with it requestPending, is raised before the request so repeat taps are
        // blocked.
        showRequestDialog();
        sendRpcRequest(data);
    }

    public final ILoginListener loginListener = new ILoginListener() {

        @Override
        public void onLoginSuccess(UserTokenInfo userInfo) {
            // The loading dialog stays up here; it is closed in onUserTokenLoaded once
            // PasswordWarningPresenter hands the token back.
            loading = false;
            // The masked email replaces this field so the raw address is not passed on with the
            // token.
            userInfo.u = MaskUtils.maskEmail(email);
            if(loginCallback == null) {
                loginCallback = new PasswordWarningPresenter(callback, EmsVerifyPresenter.this);
            }
            loginCallback.checkUserToken(userInfo);
            QHStatManager.getInstance().onEvent("emsCaptcha_loginSuccess_jk");
            new LeakWarningDialog(callback).setLoginType("EMS");
            // Records EMS as the login type in the saved account history.
            AccountHistory history = new AccountHistory(callback);
            history.saveLoginType("EMS");
        }

        @Override
        public void onLoginError(int error, int internalError, String message, JSONObject detail) {
            loading = false;
            // 清空原来的ems码
            view.fillEmsCode("");
            hideLoading();
            handleError(error, internalError, message, detail);
            HashMap<String, String> args = new HashMap<>();
            args.put("error", message);
            QHStatManager.getInstance().onEvent("emsCaptcha_loginFail_jk", args);
        }

        @Override
        public void onLoginWrongCaptcha() {
            loading = false;
            hideLoading();
            String msg = ResourceUtils.getString(callback, StringIds.CAPTCHA_PROMPT);
            ToastManager.getInstance().show(callback, msg);
            HashMap<String, String> args = new HashMap<>();
            args.put("error", "wrong captcha");
            QHStatManager.getInstance().onEvent("emsCaptcha_loginFail_jk", args);
        }

        @Override
        public void onLoginNeedCaptcha(String service_token) {
            loading = false;
            hideLoading();
            // A blank service token keeps the previously stored captcha token.
            captchaToken = TextUtils.isEmpty(service_token) ? captchaToken : service_token;
            String msg = ResourceUtils.getString(callback, StringIds.CAPTCHA_PROMPT);
            ToastManager.getInstance().show(callback, msg);
            HashMap<String, String> args = new HashMap<>();
            args.put("error", "need captcha");
            QHStatManager.getInstance().onEvent("emsCaptcha_loginFail_jk", args);
        }

        @Override
        public void onLoginNeedDynamicPwd(int error, String message, JSONObject det) {

        }

        @Override
        public void onLoginNeedSlideCaptcha(String service_token) {
            // The dialog is dismissed before leaving for the web view; pendingAction "login" makes
            // the result rerun login.
            dismissLoading();
            captchaToken = TextUtils.isEmpty(service_token) ? captchaToken : service_token;
            openCaptchaWebView("login");
        }

        @Override
        public void onLoginNeedEmailActive(String token, String email) {

        }

        @Override
        public void onLoginNeedReValidate(String mobile, String email, String revalidate) {
            dismissLoading();
            captchaToken = TextUtils.isEmpty(revalidate) ? captchaToken : revalidate;
            // args can be null if state was never restored, so a new bundle is made before the
            // revalidate values are added.
            if(args == null) {
                args = new Bundle();
            }
            args.putString("qihoo_account_revalidate_phone", mobile);
            args.putString("qihoo_account_revalidate_email", email);
            args.putString("qihoo_account_revalidate_tk", revalidate);
            navigateDefault("qihoo_account_revalidate_view", args);
        }

        @Override
        public void onLoginNeedForceChangePwd(String token) {
            dismissLoading();
            // Shows an error dialog for a forced password change and keeps it in forceChangeDialog
            // so the button handler can close it.
            forceChangeDialog = ErrorHelper.getInstance()
                    .showErrorDialogWithDetail(callback, new ErrorHelper.ErrorDialogListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int action) {
                            DialogUtil.dismissDialog(callback, forceChangeDialog);
                            // Back and cancel only close the dialog; any other button opens a
                            // find-password page.
                            if (action == ButtonAction.BACK ||
                                    action == ButtonAction.CANCEL) {
                                return;
                            }
                            // Page choice: the enter view when that flag is set; otherwise the
                            // other-input page if the first way is email; otherwise the input
                            // page. For example, with the flag false and no first way stored, the
                            // default is mobile, so the input page opens.
                            if (args.getBoolean("qihoo_account_find_password_enter_enable", false)) {
                                args.putBoolean("qihoo_account_show_find_pwd", false);
                                navigateDefault("qihoo_account_find_password_enter_view", args);
                            } else if ("pri_email_find_pwd".equals(args.getString(
                                    "qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd"))) {
                                navigateDefault("qihoo_account_find_pwd_other_input", args);
                            } else {
                                navigateDefault("qihoo_account_find_pwd_input", args);
                            }
                        }
                    }, 1, 10002, 201017,
                    "");
        }

    };

    public final IQucRpcListener rpcListener = new IQucRpcListener() {

        @Override
        public void onRpcError(int error, int internalError, String message,
                               RpcResponseInfo extra) {
            // hideLoading dismisses loadingDialog, which showRequestDialog set for this request.
            hideLoading();
            // 清空原来的ems码
            view.fillEmsCode("");
            // Passes null extra because the RPC error carries a response object, not JSON.
            handleError(error, internalError, message, null);
            HashMap<String, String> args = new HashMap<>();
            args.put("error", message);
            QHStatManager.getInstance().onEvent("emsCaptcha_bindFail_jk", args);
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo response) {
            // Cleared here so another profile submit is possible after success.
            requestPending = false;
            LoginSuccessInfo extra = (LoginSuccessInfo)response;
            UserTokenInfo userInfo = extra.getUserTokenInfo();
            String m = MaskUtils.maskEmail(email);
            // The field gets the masked email when lastRequestEmail is non-empty. Otherwise it
            // gets the nickname, or the username if the nickname is empty. For example, if email
            // was empty at request time, a user with a nickname gets that nickname.
            userInfo.u = TextUtils.isEmpty(lastRequestEmail) ?
                    TextUtils.isEmpty(userInfo.mNickname) ? userInfo.mUsername : userInfo.mNickname : m;
            userInfo.mPlatformName = platformName;
            new LeakWarningDialog(callback).setLoginType(platformName);
            // Success goes through the same PasswordWarningPresenter check as a code login, which
            // later calls back into onUserTokenLoaded.
            if(loginCallback == null) {
                loginCallback = new PasswordWarningPresenter(callback, EmsVerifyPresenter.this);
            }
            loginCallback.checkUserToken(userInfo);
            QHStatManager.getInstance().onEvent("emsCaptcha_bindSuccess_jk");
        }
    };

    public final void showCaptchaVerify(String email) {
        // Builds args for the email login mode of the captcha verifier with voice off, then shows
        // it inside the current view.
        Bundle args = CaptchaVerifyPresenter.createEmailArgs(CaptchaScene.LOGIN, email);
        args.putBoolean("key.source.verify", true);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINEMS.name());
        view.showCaptchaView(args);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // loginCallback sees every result first, whatever its request code.
        if(loginCallback != null) {
            loginCallback.handleActivityResult(requestCode, resultCode, data);
        }

        // Only a successful captcha web view result is used. Its token and data switch the next
        // login or send to the slide-verified variant.
        if(requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            verifyToken = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            if("login".equals(pendingAction)) {
                login();
            } else {
                sendEmsCode();
            }
        }
    }

    @Override
    public void clearReferences() {
        // Both dialogs are closed without a context before the base class drops its references.
        DialogUtil.dismissDialogNoContext(sendingDialog);
        DialogUtil.dismissDialogNoContext(loadingDialog);
        super.clearReferences();
        QHStatManager.getInstance().onPageEnd("ems_captcha_page");
    }

    @Override
    public void onRestoreState(Bundle icicle) {
        super.onRestoreState(icicle);
        QHStatManager.getInstance().onPageStart("ems_captcha_page");
        // The whole bundle is kept so the revalidate and find-password paths can read and add to
        // it.
        args = icicle;
        try {
            // Any failure reading or casting the listener leaves it null, so results fall back to
            // the default handling.
            callbackListener = (ResultListener2) icicle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }
        // An exception here stops reading at that point, so any field not yet read keeps its
        // initial value.
        try {
            fromTagValue = (CaptchaScene) args.getSerializable("key.from_tag");
            email = args.getString("key.email");
            captchaUc = args.getString("key.sms.captcha_uc", "");
            captchaSc = args.getString("key.sms.captcha_sc", "");
            smsVt = args.getString("key.sms.vt");
            platformName = args.getString("key.complete.user_info.platform_name");
            accessToken = args.getString("key.complete.user_info.access_token");
            openId = args.getString("key.complete.user_info.open_id");
        } catch (Exception e) {
            // ignore
        }

        // Each setting falls back to a library default when it is missing or empty.
        headType = icicle.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        secType = icicle.getString("user_login_sec_type");
        if (TextUtils.isEmpty(secType)) {
            secType = CoreConstant.SecType.DEFAULT;
        }
        userInfoFields = icicle.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        // The resend countdown starts on restore as well as after each successful send.
        showCountDown();

        qid = icicle.getString("qihoo_account_qid");
        qihooQ = icicle.getString("qihoo_account_q");
        qihooT = icicle.getString("qihoo_account_t");
    }

    @Override
    public void onStart2() {
        super.onStart2();
        // Every resend tap sends a new code and logs a refresh event.
        view.setSendEmsListener(new Action() {
            @Override
            public void call() {
                sendEmsCode();
                QHStatManager.getInstance().onEvent("emsCaptcha_refreshCaptcha_button");
            }
        });
        view.setLoginListener(new Action() {
            @Override
            public void call() {
                // The same button submits profile info in the COMPLETE_INFO scene and logs in
                // otherwise.
                if (CaptchaScene.COMPLETE_INFO == fromTagValue) {
                    submitCompleteInfo("0");
                } else {
                    login();
                }
            }
        });
    }

    public final void showCountDown() {
        // Needs view to be set; it is called from onRestoreState and from successful sends.
        view.showSendEmsCountDown120s();
    }
}
