/*
 * Runs the email step that follows a third-party platform login: the user either enters an address
 * and requests an email code, or skips, and the presenter then submits the platform login.
 * onRestoreState loads the platform token, open id, platform name, field list and captcha data
 * from the bundle and binds the view's skip and send actions. sendEmsCode asks for a code, and
 * emsListener sends each outcome to the verify page, a captcha page or the slide-captcha activity,
 * whose result comes back through onActivityResult and triggers a resend. submitUserInfo builds
 * the request map for requestLogin, and rpcListener hands a successful token to
 * PasswordWarningPresenter. The flags loginInProgress and sendingEmsCode block duplicate requests
 * and are cleared by the dialog listeners and by every result path.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.model.Country;

import app.host.StringIds;
import app.ui.inflate.ResourceUtils;
import app.email.ConsumeInfo;
import app.email.EmailCodeSender;
import core.presenter.Action;
import account.ui.CaptchaScene;

import java.util.HashMap;
import java.util.Map;

import account.ui.LoginSuccessInfo;

import account.ui.LeakWarningDialog;

import account.ui.DialogUtil;
import account.ui.CountryStore;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.ToastManager;

import account.ui2.JumpEmailView;

import account.widget.LoadingDialog;

public class CompleteUserInfoEmailInputPresenter extends BaseLoginPresenter<JumpEmailView> {
    /* ids */
    public final int rpcRequestId = 1037;

    /**
     * These defaults are replaced in onRestoreState, which falls back to the same constants when
     * the bundle holds empty values.
     */
    public String accessToken, openId, platformName, userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS, headType = CoreConstant.HeadType.DEFAULT, socializeLoginSetUserInfo;
    public Country country;

    /**
     * Set from the view when the login request is sent, and copied into the user token once login
     * succeeds.
     */
    public String loginEmail;
    /**
     * Created on the first successful login and reused for later ones.
     */
    public PasswordWarningPresenter loginTask;
    public LoadingDialog loginDialog, emsDialog;
    public boolean loginInProgress;
    public boolean sendingEmsCode;
    /**
     * Token and verify data come back from the slide-captcha activity, and every send outcome
     * clears them, so one slide result serves a single send; Q, T and qid come from the restored
     * bundle and are forwarded to that activity.
     */
    public String captchaToken;
    public String verifyData;
    public String captchaQid;
    public String captchaQ;
    public String captchaT;

    /**
     * email is the address of the latest send attempt; lastEmail decides when emsToken must be
     * dropped, and emsToken holds the code returned by the last successful send.
     */
    public String email = "";
    public String lastEmail = "";
    public String emsToken;


    /**
     * Cancelling the loading dialog clears the flag, so the user can send again without waiting
     * for a reply.
     */
    public final LoadingDialog.DialogDismissListener sendEmsCancelListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            sendingEmsCode = false;
        }
    };

    /**
     * Clears the login flag on cancel, so submitUserInfo can start a new request.
     */
    public final LoadingDialog.DialogDismissListener loginCancelListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            loginInProgress = false;
        }
    };

    public final IQucRpcListener rpcListener = new IQucRpcListener() {
        @Override
        public void onRpcSuccess(RpcResponseInfo data) {
            loginInProgress = false;

            // The cast relies on the parser in requestLogin, which builds a LoginSuccessInfo for
            // any response it can read.
            final LoginSuccessInfo loginInfo = (LoginSuccessInfo) data;
            // A response that arrives as a success but carries an error message is handled as a
            // failed login.
            if (TextUtils.isEmpty(loginInfo.getErrorMessage())) {
                final UserTokenInfo ut = loginInfo.getUserTokenInfo();

                // 无昵称登录成功后，使用用户名
                ut.u = TextUtils.isEmpty(ut.mNickname) ? ut.mUsername : ut.mNickname;
                ut.mLoginEmail = loginEmail;
                ut.mPlatformName = platformName;
                new LeakWarningDialog(callback).setLoginType(platformName);
                // The password warning presenter receives the completed token and handles the rest
                // of the login.
                if (loginTask == null) loginTask = new PasswordWarningPresenter(callback, CompleteUserInfoEmailInputPresenter.this);
                loginTask.checkUserToken(ut);
            } else {
                cancelLogin();
                ToastManager.getInstance().show(callback, loginInfo.getErrorMessage());
            }
        }

        @Override
        public void onRpcError(int requestId, int errno, String error, RpcResponseInfo respInfo) {
            cancelLogin();
            handleLoginError(requestId, errno, error, null, 0);
        }
    };

    /**
     * Clears the send flag as well as the dialog, so every emsListener outcome re-enables sending.
     */
    public final void dismissEmsDialog() {
        sendingEmsCode = false;
        DialogUtil.dismissDialog(callback, emsDialog);
    }

    public void cancelLogin() {
        loginInProgress = false;
        DialogUtil.dismissDialog(callback, loginDialog);
    }

    public final void sendEmsCode() {
        KeyboardUtils.hideKeyboard(callback);
        if (view == null) {
            return;
        }
        // block multiple send ems code actions
        if (sendingEmsCode) {
            return;
        }

        // check email
        email = view.getEmail();
        // When the address fails validation the method returns before the flag is set, so no
        // dialog appears and a later tap can retry.
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }

        // show loading dialog
        sendingEmsCode = true;
        emsDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, sendEmsCancelListener);
        EmailCodeSender.Builder builder = new EmailCodeSender.Builder(callback);
        builder.setAuthKey(ClientAuthKey.getInstance())
                .setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                .setCondition(CoreConstant.EmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .setListener(emsListener);
        EmailCodeSender sender = builder.build();

        if (!email.equalsIgnoreCase(lastEmail)) { // 新邮箱
            lastEmail = email;
            emsToken = null; // 重置申请序列号
        }

        // The slide branch is taken once onActivityResult has stored both a token and verify data.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID") ) { //滑动验证码
            sender.sendSlideEmailCode(email, null, null,verifyData, captchaToken, "YOUR_CAPTCHA_APP_ID", emsToken);
        } else {
            // Both calls pass the current emsToken, which is null when there is none.
            if (emsToken != null) {
                sender.sendEmailCode(email, null, null, null, null, emsToken);
            } else {
                sender.sendEmailCode(email, null, null, null, null, null);
            }
        }
    }

    /**
     * Request code 10000 must match the check in onActivityResult, or the slide result will not
     * trigger a resend.
     */
    public final void startCaptchaWebView() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", captchaQ); //生成验证码信息
        intent.putExtra("T", captchaT); //生成验证码信息
        intent.putExtra("qid", captchaQid); //生成验证码信息
        callback.startActivityForHandler(this, intent, 10000);
    }

    /**
     * Every callback dismisses the send dialog and clears the slide data, so a stale captcha token
     * is never reused.
     */
    public final EmailCodeSender.Callback2 emsListener = new EmailCodeSender.Callback2() {

        @Override
        public void onSuccess(ConsumeInfo consumeInfo) {
            dismissEmsDialog();
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.emailCodeSent));
            // Kept for later sends to the same address, until a different address resets it.
            emsToken = consumeInfo.vtCode;
            showVerifyPage(email);
            captchaToken = "";
            verifyData = "";
        }

        @Override
        public void onVerifyRequired() {
            dismissEmsDialog();
            showCaptchaPage(email);
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.captchaRequired));
            captchaToken = "";
            verifyData = "";
        }

        @Override
        public void onError(int requestId, int errno, String error) {
            dismissEmsDialog();
            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, requestId, errno, error));
            captchaToken = "";
            verifyData = "";
        }

        // The web view result arrives in onActivityResult, which stores the new token and resends.
        @Override
        public void onSlideRequired() {
            captchaToken = "";
            verifyData = "";
            dismissEmsDialog();
            startCaptchaWebView();
        }

        @Override
        public void onGraphRequired() {
            dismissEmsDialog();
            showCaptchaPage(email);
            captchaToken = "";
            verifyData = "";
        }
    };


    /**
     * Needs a non-null view, because the login email is read from it even when the user skipped.
     */
    public final void requestLogin(Map<String, String> map) {
        QucRpc rpc = new QucRpc(callback, ClientAuthKey.getInstance(), rpcListener);
        loginEmail = view.getEmail();
        rpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, map, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String rsp) {
                LoginSuccessInfo info = new LoginSuccessInfo();
                if (info.from(rsp)) {
                    return info;
                } else {
                    // A body that cannot be parsed as LoginSuccessInfo yields null.
                    return null;
                }
            }
        });
    }

    /**
     * A skipFill of "1" skips the email, and "0" validates the view's address and adds it to the
     * map; any other value sends no email.
     */
    public final void submitUserInfo(String skipFill) {
        KeyboardUtils.hideKeyboard(callback);
        if (view == null) {
            return;
        }

        // Blocks a second submit while a request or its dialog is still active; the flag clears on
        // cancel, success or error.
        if (loginInProgress) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("platform", platformName);
        map.put("skip_fill", skipFill);
        map.put("access_token", accessToken);
        map.put("openid", openId);
        map.put("head_type", headType);
        map.put("fields", userInfoFields);

        if (skipFill.equals("0")) {
            final String email = view.getEmail();
            if (!InputValidator.checkEmail(callback, email)) {
                return;
            }
            map.put("email", email);
        }

        // start loading dialog
        showLoginProgress();

        requestLogin(map);
    }

    /**
     * Must run after the view is attached; onRestoreState calls it before reading the bundle.
     */
    public final void bindListeners() {
        view.setJumpClickListener(new Action() {
            @Override
            public void call() {
                submitUserInfo("1");
            }
        });
        view.setSendSmsCodeListener(new Action() {
            @Override
            public void call() {
                sendEmsCode();
            }
        });
    }

    /**
     * Sets the flag before showing the dialog, so the duplicate check in submitUserInfo holds from
     * this point.
     */
    public void showLoginProgress() {
        loginInProgress = true;
        loginDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 9, loginCancelListener);
    }


    /**
     * The captcha page for this step gets email arguments with voice calls turned off.
     */
    public final void showCaptchaPage(String email) {
        Bundle bundle = CaptchaVerifyPresenter.createEmailArgs(CaptchaScene.COMPLETE_INFO, email);
        bundle.putBoolean("key.need.voice", false); // 发送邮件操作禁用语音通话
        bundle.putString("qihoo_account_verify_mode",
                CaptchaVerifyPresenter.VerifyMode.COMPLETEEMAIL.name());

        // When the presenter has arguments, the new keys are merged into them and overwrite any
        // matching entries, so the next page also receives the original login data.
        Bundle arguments = this.arguments;
        if (arguments != null) {
            arguments.putAll(bundle);
            view.showCaptchaView(this.arguments);
        } else {
            view.showCaptchaView(bundle);
        }
    }

    /**
     * Uses the same merge as showCaptchaPage, without the voice and verify-mode keys.
     */
    public final void showVerifyPage(String email) {
        Bundle bundle = CaptchaVerifyPresenter.createEmailArgs(CaptchaScene.COMPLETE_INFO, email);

        Bundle arguments = this.arguments;
        if (arguments != null) {
            arguments.putAll(bundle);
            view.showVerifyView(this.arguments);
        } else {
            view.showVerifyView(bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            // Any other result code leaves the captcha fields empty and sends nothing; an OK
            // result is expected to carry the token and verify data extras.
            if (resultCode == Activity.RESULT_OK) {  //滑动验证码获取的回值
                captchaToken = data.getStringExtra("token");
                verifyData = data.getStringExtra("vd");
                sendEmsCode();// 发送邮件
            }
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Always set to the default country, whatever the bundle holds.
        country = CountryStore.defaultCountry(callback);
        bindListeners();

        accessToken = savedInstanceState.getString("_quc_subpage_access_token");
        openId = savedInstanceState.getString("_quc_subpage_open_id");
        platformName = savedInstanceState.getString("_quc_subpage_platform_name");

        headType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        // Fields are read from the oauth key, then the plain key, then the default constant.
        userInfoFields = savedInstanceState.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = savedInstanceState.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        socializeLoginSetUserInfo = savedInstanceState.getString("socialize_login_set_userinfo");

        // The skip button is hidden when the setting is "2" or the show-jump flag is false; with
        // neither present it defaults to visible.
        int jumpVisibility = "2".equals(socializeLoginSetUserInfo) || !savedInstanceState.getBoolean(CompleteUserInfoEnterPresenter.keyIsShowJump, true) ? View.GONE : View.VISIBLE;
        // A must-complete flag overrides this and hides the skip button anyway, so the user has to
        // enter an email.
        final boolean isMustComplete = savedInstanceState.getBoolean("_quc_subpage_must_set_info", false);
        final int visibility = !isMustComplete ? jumpVisibility : View.GONE;
        view.setJumpBtnVisibility(visibility);

        // Stored only so startCaptchaWebView can pass them on to the slide-captcha activity.
        captchaQid = savedInstanceState.getString("qihoo_account_qid");
        captchaQ = savedInstanceState.getString("qihoo_account_q");
        captchaT = savedInstanceState.getString("qihoo_account_t");
    }

    @Override
    public void clearReferences() {
        // Dialogs are dismissed before the base class drops its references, without needing the
        // callback.
        DialogUtil.dismissDialogNoContext(loginDialog);
        DialogUtil.dismissDialogNoContext(emsDialog);
        super.clearReferences();
    }

    @Override
    public void onStart2() {
        super.onStart2();
    }
}
