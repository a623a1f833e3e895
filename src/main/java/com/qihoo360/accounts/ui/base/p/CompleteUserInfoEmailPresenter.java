/*
 * Drives a screen that finishes a third-party login by binding an email address: it sends an email
 * verification code, then posts the OAuth login together with that code. State read from the
 * bundle in onRestoreState feeds both sendSmsCode and submitLogin. That state covers the tokens,
 * the platform and the captcha values. The smsListener and rpcListener fields carry server replies
 * back into that same state. Code sending follows what the server asks for: a plain send, a resend
 * with the stored verify token, a graphic captcha view, or a slide captcha activity whose result
 * re-enters sendSmsCode through onActivityResult. A token from a completed login is handed to a
 * PasswordWarningPresenter.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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

import java.util.HashMap;
import java.util.Map;

import account.ui.LoginSuccessInfo;

import app.email.ConsumeInfo;
import app.email.EmailCodeSender;

import account.ui.CountryStore;
import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;
import account.ui.ToastManager;

import core.presenter.Action;

import account.ui.LeakWarningDialog;

import account.ui2.CompleteEmailInfoView;

import account.widget.LoadingDialog;

import account.ui.CaptchaScene;

public class CompleteUserInfoEmailPresenter extends BaseLoginPresenter<CompleteEmailInfoView> {

    /**
     * Credentials of the third-party login, read from the subpage bundle in onRestoreState and
     * sent unchanged as access_token, openid and platform.
     */
    public String accessToken;

    public String openId;

    public String platformName;

    /**
     * Sent as head_type; onRestoreState falls back to the default when the bundle value is empty.
     */
    public String headType = CoreConstant.HeadType.DEFAULT;

    //默认为全量
    public String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;

    public Country country;

    /**
     * Email of the last code request; when the current email differs from it (ignoring case),
     * sendSmsCode drops smsVt so a token from the old address is not sent with the new one.
     */
    public String lastRequestEmail = "";

    public String email = "";

    /**
     * Blocks a second submitLogin while one is pending; set by startVerifying and cleared on
     * reply, on error, or when the verifying dialog is dismissed.
     */
    public boolean verifying;

    /**
     * Graphic-captcha values restored from the bundle, used only by the fallback send when neither
     * slide values nor smsVt are present.
     */
    public String captchaUc;

    public String captchaSc;

    /**
     * Slide-captcha result from CaptchaWebViewActivity; every code-sender callback clears it, so
     * each token goes out with one request only.
     */
    public String captchaToken;

    public String verifyData;

    /**
     * Verify token from the last successful send, passed back on the next send to the same email.
     */
    public String smsVt;

    /**
     * Blocks a second sendSmsCode while a send is pending.
     */
    public boolean smsSending;

    public LoadingDialog loadingDialog;

    public LoadingDialog verifyingDialog;

    /**
     * Slide-captcha parameters passed to CaptchaWebViewActivity as the extras Q, T and qid.
     */
    public String captchaQ;

    public String captchaT;

    public String qid;

    /**
     * Email captured when the login request is sent, so the display account uses the address the
     * login was made with, even if email changes while the request is waiting.
     */
    public String loginEmail;

    /**
     * Created on the first completed login and reused for later ones.
     */
    public PasswordWarningPresenter userInfoBinder;

    @Override
    public void onActivityResult(final int req, final int res, final Intent data) {
        super.onActivityResult(req, res, data);

        // Request 15 only restarts the countdown display.
        if (req == 15) {
            if (null != view) {
                view.showSmsCountdown();
            }
        }
        // 10000 is the request code openCaptchaWebView uses; on RESULT_OK the slide token and
        // verify data are stored and the send is retried at once, which now takes the slide
        // branch.
        if (req == 10000) {
            if (res == Activity.RESULT_OK) {
                captchaToken = data.getStringExtra("token");
                verifyData = data.getStringExtra("vd");
                sendSmsCode();
            }
        }
    }

    @Override
    public void onStart2() {
        super.onStart2();
    }

    @Override
    public void onRestoreState(final Bundle bundle) {
        super.onRestoreState(bundle);
        // Listeners are bound here, once the view exists; the code and captcha state below is then
        // read from the bundle.
        country = CountryStore.defaultCountry(callback);
        bindListeners();
        // 获取关联 的 app（自身或服务）的 access_token
        accessToken = bundle.getString("_quc_subpage_access_token");
        openId = bundle.getString("_quc_subpage_open_id");
        platformName = bundle.getString("_quc_subpage_platform_name");
        headType = bundle.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        // Fields come from oauth_user_info_fields, then user_info_fields, then the default,
        // whichever is first non-empty.
        userInfoFields = bundle.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = bundle.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(userInfoFields)) {
            // 默认全量userinfo
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        email = bundle.getString("key.email", "");
        // Seeding lastRequestEmail with the restored email keeps the restored smsVt in use for the
        // first send.
        lastRequestEmail = email;
        // 由于存储图形校验过程中的数据
        captchaUc = bundle.getString("key.sms.captcha_uc");
        captchaSc = bundle.getString("key.sms.captcha_sc");
        smsVt = bundle.getString("key.sms.vt");
        view.showSmsCountdown();
        // 图形验证
        qid = bundle.getString("qihoo_account_qid");
        captchaQ = bundle.getString("qihoo_account_q");
        captchaT = bundle.getString("qihoo_account_t");


    }

    @Override
    public void clearReferences() {
        // Both dialogs are closed before the base class drops its references.
        DialogUtil.dismissDialogNoContext(verifyingDialog);
        DialogUtil.dismissDialogNoContext(loadingDialog);
        super.clearReferences();
    }

    /**
     * Checks run in order: view still attached, no send pending, valid email. Only after that is
     * smsSending set and a timed loading dialog shown, whose dismiss listener also clears the
     * flag.
     */
    public final void sendSmsCode() {
        KeyboardUtils.hideSoftInput(callback);
        if (null == view) {
            // view 已被释放
            return;
        }
        if (smsSending) {
            // 发送中
            return;
        }
        // 1.email check
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }
        smsSending = true;
        loadingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, dismissCaptchaListener);

        EmailCodeSender sender = new EmailCodeSender.Builder(callback)
                .setAuthKey(ClientAuthKey.getInstance()).setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                .setCondition(CoreConstant.EmsCondition.CONDITION_NOT_CHECK_ACCOUNT).setListener(smsListener)
                .build();
        if (!email.equalsIgnoreCase(lastRequestEmail)) {
            lastRequestEmail = email;
            smsVt = null;
        }
        // Picks the request: with slide values present, the slide send; otherwise, with a known
        // smsVt, a resend carrying only it; otherwise the graphic captcha values. Example: the
        // first send after changing the email has smsVt null and no slide token, so it takes the
        // last branch.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            sender.sendSlideEmailCode(email, null, null, verifyData,captchaToken, "YOUR_CAPTCHA_APP_ID", smsVt);
        } else if(smsVt != null) {
            sender.sendEmailCode(email, null, null, null, null, smsVt);
        } else {
            sender.sendEmailCode(email, null, null, captchaSc, captchaUc, null);
        }
    }

    /**
     * Opens the slide captcha under request code 10000, whose result onActivityResult handles.
     */
    public final void openCaptchaWebView() {
        final Intent slideIntent = new Intent(callback, CaptchaWebViewActivity.class);
        slideIntent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        slideIntent.putExtra("url", "");
        slideIntent.putExtra("Q", captchaQ);
        slideIntent.putExtra("T", captchaT);
        slideIntent.putExtra("qid", qid);

        callback.startActivityForHandler(this,slideIntent,10000);
    }


    /**
     * Each callback first calls cancelSending to end the pending state, and each clears the slide
     * values so they are not reused.
     */
    public final EmailCodeSender.Callback2 smsListener = new EmailCodeSender.Callback2() {

        @Override
        public void onSuccess(final ConsumeInfo consumeInfo) {
            cancelSending();
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback,StringIds.emailCodeSent));
            if (null != view) {
                view.showSmsCountdown();
            }
            // Kept so later sends to the same email carry this token.
            smsVt = consumeInfo.vtCode;
            verifyData = "";
            captchaToken = "";
        }

        @Override
        public void onSlideRequired() {
            verifyData = "";
            captchaToken = "";
            cancelSending();
            openCaptchaWebView();
        }


        @Override
        public void onGraphRequired() {
            cancelSending();
            showCaptchaView(email);
            verifyData = "";
            captchaToken = "";
        }


        @Override
        public void onError(final int error, final int subError, final String message) {

            cancelSending();

            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, error, subError, message));
            verifyData ="";
            captchaToken ="";
        }

        @Override
        public void onVerifyRequired() {
            cancelSending();
            showCaptchaView(email);
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback,StringIds.captchaRequired));
            verifyData ="";
            captchaToken ="";
        }

    };

    /**
     * Shared end of a code send: clears the pending flag and closes the loading dialog.
     */
    public final void cancelSending() {
        smsSending = false;
        DialogUtil.dismissDialog(callback, loadingDialog);
    }

    /**
     * Runs when the timed loading dialog dismisses itself, so a send without a reply stops
     * blocking sendSmsCode.
     */
    public final LoadingDialog.DialogDismissListener dismissCaptchaListener = new LoadingDialog.DialogDismissListener() {

        @Override
        public void onDismiss(final Dialog dialog) {
            dialog.dismiss();
            smsSending = false;
        }

    };



    /**
     * skipFill "0" requires a valid email and a non-empty code, both added to params; any other
     * value sends only the OAuth fields. bindListeners always passes "0".
     */
    public final void submitLogin(String skipFill) {
        KeyboardUtils.hideSoftInput(callback);
        if (null == view) {
            // view 已被释放
            return;
        }
        if (verifying) {
            // 请求中
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put( "platform", platformName);
        params.put("skip_fill", skipFill);
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("head_type", headType);
        params.put("fields", userInfoFields);
        // 1. email、smscode check
        if (skipFill.equals("0")) {
            // 1. email check
            if (!InputValidator.checkEmail(callback, email)) {
                return;
            }
            final String smsCode = view.getEmailSmsCode();
            // 2. smsCode check
            if (!EmptyInputChecker.checkNotEmptyTitle(callback, smsCode)) {
                return;
            }
            params.put("email", email);
            params.put("emailcode", smsCode);
        }
        // 2. send login
        startVerifying();
        requestLogin(params);
    }

    /**
     * Paired with cancelVerifying or dismissVerifyListener, either of which clears verifying.
     */
    public void startVerifying() {
        verifying = true;
        verifyingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 9,
                dismissVerifyListener);
    }

    public void cancelVerifying() {
        verifying = false;
        DialogUtil.dismissDialog(callback, verifyingDialog);
    }

    public final void requestLogin(final Map<String, String> params) {
        final QucRpc qucRpc;
        qucRpc = new QucRpc(callback, ClientAuthKey.getInstance(),
                rpcListener);
        // 记录userinfo时的邮箱，随后传入passwordbinder
        loginEmail = email;
        // The parser returns a LoginSuccessInfo only when it can read the response, and null
        // otherwise.
        qucRpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params, null, null,
                new QucRpc.RpcParserListener() {
                    @Override
                    public RpcResponseInfo parser(String response) {
                        LoginSuccessInfo info = new LoginSuccessInfo();
                        return info.from(response) ? info : null;
                    }
                });
    }
    /**
     * 登录请求回调
     */
    public final IQucRpcListener rpcListener = new IQucRpcListener() {

        @Override
        public void onRpcSuccess(final RpcResponseInfo response) {
            // This path clears verifying but does not close the verifying dialog itself; only the
            // required-action branch below closes it.
            verifying = false;
            LoginSuccessInfo loginSuccessInfo = (LoginSuccessInfo) response;
            // An empty required action means the login is complete; a non-empty one just ends
            // verifying here.
            if (TextUtils.isEmpty(loginSuccessInfo.getRequiredAction())) {
                UserTokenInfo token = loginSuccessInfo.getUserTokenInfo();
                // With no recorded email the display account is the nickname, or the username if
                // the nickname is empty; with an email it is that email, masked. Example: loginEmail "",
                // nickname "" gives the username.
                token.mDisplayAccount = TextUtils.isEmpty(loginEmail)?(TextUtils.isEmpty(token.mNickname)?token.mUsername:token.mNickname):MaskUtils.maskEmail(loginEmail);
                token.mLoginEmail = loginEmail;
                token.mPlatformName = platformName;
                // Records the platform name as the login type on a LeakWarningDialog.
                new LeakWarningDialog(callback).setLoginType(platformName);
                if (null == userInfoBinder) {
                    userInfoBinder = new PasswordWarningPresenter (callback,CompleteUserInfoEmailPresenter.this);
                }
                userInfoBinder.checkUserToken(token);
            } else {
                cancelVerifying();
            }
        }

        @Override
        public void onRpcError(final int error, final int subError, final String errtips, final RpcResponseInfo response) {
            // The dialog is closed first, then the inherited handleLoginError reports the failure.
            cancelVerifying();
            handleLoginError(error, subError,  errtips, null, 0);
        }
    };


    /**
     * Marks the captcha arguments as coming from verification, turns off voice and sets
     * COMPLETEEMAIL mode before the view shows them.
     */
    public final void showCaptchaView(final String email) {
        final Bundle args = CaptchaVerifyPresenter.createEmailArgs(CaptchaScene.COMPLETE_INFO, email);
        args.putBoolean("key.source.verify", true);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.COMPLETEEMAIL.name());

        view.showCaptchaView(args);
    }

    /**
     * The send-code button calls sendSmsCode; the complete button submits with skipFill "0", so
     * the email and code checks always run.
     */
    public final void bindListeners() {
        view.setSendSmsCodeListener(new Action() {

            @Override
            public void call() {
                sendSmsCode();
            }
        });
        view.setCompleteUserInfoListener(new Action() {
            @Override
            public void call() {
                submitLogin("0");
            }
        });
    }

    /**
     * Counterpart of dismissCaptchaListener for the login dialog.
     */
    public final LoadingDialog.DialogDismissListener dismissVerifyListener = new LoadingDialog.DialogDismissListener() {

        @Override
        public void onDismiss(final Dialog dialog) {
            dialog.dismiss();
            verifying = false;
        }

    };

    public final int requestCode = 1037;

}
