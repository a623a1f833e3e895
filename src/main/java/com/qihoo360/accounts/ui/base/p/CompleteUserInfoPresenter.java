/*
 * Completes a third-party login by binding a mobile number to it. On restore it reads the access
 * token, open id, platform and SMS state from the bundle and asks the server whether the number
 * already has an account; the answer sets hasPassword, which shows or hides the password field.
 * The send button requests a text or voice code through SendSmsCode, sends captcha demands to a
 * captcha page, and keeps the returned verify token for later calls. Submitting checks the input,
 * runs CheckPwd first when a password is required, and then posts the OAuth login. The sendingSms
 * and submitting flags block duplicate requests and are cleared by the cancel helpers or the
 * loading-dialog dismiss listeners.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.model.Country;

import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import account.ui.CountryStore;
import account.ui.CustomDialogs;
import account.ui.DialogClickListener;
import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;
import account.ui.InputValidator2;
import account.ui.ToastManager;

import account.ui2.PasswordSmsView;

import core.presenter.Action;

import account.ui.CaptchaScene;

import account.widget.LoadingDialog;

import account.ui.LeakWarningDialog;

import account.ui.LoginSuccessInfo;

import java.util.HashMap;
import java.util.Map;

public class CompleteUserInfoPresenter extends BaseLoginPresenter<PasswordSmsView> {
    public final int passwordRequiredCode = 1037;
    public String accessToken;
    public String openId;
    /**
     * Default until onRestoreState, which also falls back to this value when the bundle has none.
     */
    public String headType = CoreConstant.HeadType.DEFAULT;
    public String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    public String platformName;
    /**
     * Both captcha values come only from the bundle and are passed to every SMS send; either may
     * be null if the bundle lacks it.
     */
    public String captchaUc;
    public String captchaSc;
    /**
     * Read from the bundle, then replaced by the token of each successful SMS send; it goes back
     * on the next send and on submit as "vt".
     */
    public String verifyToken;
    /**
     * Defaults to "" from the bundle; areaCode is always set from the chosen country, so areaCode
     * + mobile matches the country code + mobile used in requests.
     */
    public String mobile;
    public String areaCode;
    /**
     * Set before a request starts and cleared by its listener or by dismissal of its loading
     * dialog; while true, new sends or submits return at once.
     */
    public boolean sendingSms;
    public boolean submitting;
    /**
     * True when the existence check returns errno 0 or the login reply names a next action. It
     * controls the password field, the password-format check and whether submit runs CheckPwd.
     */
    public boolean hasPassword = false;
    /**
     * Stops overlapping existence checks; both RPC callbacks reset it.
     */
    public boolean checkingExist = false;

    /**
     * Created on the first finished login and reused after that.
     */
    public PasswordWarningPresenter verifyHelper;

    public Country country;

    public LoadingDialog smsLoading;
    public LoadingDialog submitLoading;
    /**
     * voiceEnable comes from the bundle and decides whether the send button offers a choice
     * dialog. voiceCode records the kind of the last send; it picks the success toast and is
     * passed to the captcha page.
     */
    public boolean voiceEnable = false;
    public boolean voiceCode = false;
    /**
     * Clears sendingSms when the SMS loading dialog is dismissed, so another send is allowed.
     */
    public final LoadingDialog.DialogDismissListener smsLoadingListener
            = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            sendingSms = false;
        }
    };
    public final LoadingDialog.DialogDismissListener submitLoadingListener
            = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            submitting = false;
        }
    };
    /**
     * On error it hides the loading dialog and hands the errno to handleLoginError. On success an
     * empty next action means the login is finished. A non-empty one makes the page show the
     * password field, and the user has to submit again.
     */
    public final IQucRpcListener loginListener = new IQucRpcListener() {
        @Override
        public void onRpcError(int mode, int errno, String errmsg, RpcResponseInfo data) {
            cancelSubmitRequest();
            handleLoginError(mode, errno, errmsg, null, 0);
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo data) {
            submitting = false;
            // The cast relies on the parser in requestOAuthLogin, which only ever returns a
            // LoginSuccessInfo or null.
            LoginSuccessInfo loginSuccessInfo = (LoginSuccessInfo) data;
            if (TextUtils.isEmpty(loginSuccessInfo.getNextAction())) {
                UserTokenInfo tokenInfo = loginSuccessInfo.getUserTokenInfo();
                String smspw_username = MaskUtils.maskPhone(areaCode + mobile);
                // Masked phone when a mobile was entered, for example areaCode "+86" and mobile
                // "13800000000" mask "+8613800000000". With no mobile it shows the nickname, or
                // the username if the nickname is empty.
                tokenInfo.mDisplayAccount = TextUtils.isEmpty(mobile)
                        ? (TextUtils.isEmpty(tokenInfo.mNickname)
                        ? tokenInfo.mUsername : tokenInfo.mNickname)
                        : smspw_username;
                tokenInfo.mPlatformName = platformName;
                new LeakWarningDialog(callback)
                        .setLoginType(platformName);
                if (verifyHelper == null) {
                    verifyHelper = new PasswordWarningPresenter(callback, CompleteUserInfoPresenter.this);
                }
                // The token goes to the warning presenter, which continues the finished login.
                verifyHelper.checkUserToken(tokenInfo);
            } else {
                // The server asked for more input, so the password field opens and the loading
                // dialog closes without finishing the login.
                hasPassword = true;
                view.showPasswordView(hasPassword);
                cancelSubmitRequest();
            }
        }
    };
    /**
     * Each callback calls cancelSmsRequest first, so the flag and dialog reset before any
     * follow-up. All three captcha cases reopen the captcha page for the current country and
     * mobile.
     */
    public final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int mode, int errno, String errmsg) {
            cancelSmsRequest();
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, mode, errno, errmsg));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            cancelSmsRequest();
            showCaptchaView(country, mobile);
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            cancelSmsRequest();
            showCaptchaView(country, mobile);
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            cancelSmsRequest();
            if (voiceCode) {
                ToastManager.getInstance().show(callback,
                        ResourceUtils.getString(callback, StringIds.voiceCodeSent));
            } else {
                ToastManager.getInstance().show(callback,
                        ResourceUtils.getString(callback, StringIds.smsCodeSent));
            }
            // Kept for the next send and for the submit parameters.
            verifyToken = info.vt;
            // The reply is asynchronous, so the view may already be gone.
            if (null != view) {
                view.showSmsCountdown();
            }
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            cancelSmsRequest();
            showCaptchaView(country, mobile);
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.captchaWrong));
        }
    };

    public final void cancelSmsRequest() {
        sendingSms = false;
        DialogUtil.dismissDialog(callback, smsLoading);
    }

    public void cancelSubmitRequest() {
        submitting = false;
        DialogUtil.dismissDialog(callback, submitLoading);
    }

    /**
     * 检查手机号对应的账号是否已存在
     */
    public final void checkIsRegistered() {
        // Returns silently, with no message, if a check is running, there is no view or country,
        // or the phone fails the country pattern.
        if (checkingExist) {
            return;
        }

        if (view == null) {
            return;
        }

        if (country == null) {
            return;
        }

        if (!InputValidator.isPhoneValid(callback, mobile, country.getPattern())) {
            return;
        }
        checkingExist = true;

        // Errors other than 1037 leave hasPassword and the view as they were.
        new QucRpc(callback, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcError(int mode, int errno, String errmsg, RpcResponseInfo data) {
                checkingExist = false;
                // Only this errno closes the password field on the error path; it equals
                // passwordRequiredCode.
                if (errno == 1037)
                {
                    hasPassword = false;
                    if (null != view) {
                        view.showPasswordView(hasPassword);
                    }
                }
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo data) {
                checkingExist = false;
                // errno 0 means the account exists, so a password is required.
                if (0 == data.errno) {
                    hasPassword = true;
                } else {
                    hasPassword = false;
                }
                if (null != view) {
                    view.showPasswordView(hasPassword);
                }
            }
        }).request(ApiMethodConstant.CHECK_ACCOUNT_EXIST, new HashMap<String, String>() {
            {
                // The double-brace map reads country and mobile when the request is built.
                put("account", country.getCountryCode() + mobile);
                put("type", "2");
            }
        }, null, null, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }

    /**
     * 发送验证码
     *
     * @param voice 是否发送语音验证码
     */
    public final void sendSmsCode(boolean voice) {
        // Set before the guards, so even an ignored call changes which toast and captcha flag
        // later replies use.
        voiceCode = voice;
        KeyboardUtils.hideKeyboard(callback);
        if (view == null) {
            return;
        }

        if (sendingSms) {
            return;
        }

        if (country == null) {
            return;
        }

        // 验证手机正确性
        if (!InputValidator.checkPhone(callback, mobile, areaCode, country.getPattern())) {
            return;
        }

        // The flag is set and the dialog shown before the send; smsLoadingListener or
        // smsCodeListener clears it again.
        sendingSms = true;
        smsLoading = account.ui.LoadingDialog.getInstance()
                .showTimedDialog(callback, 4, smsLoadingListener);
        // Uses the bind-OAuth-mobile scene with the account check turned off.
        SendSmsCode sendSmsCode =
                new SendSmsCode.Builder(callback).clientAuthKey(ClientAuthKey.getInstance())
                        .smsScene(CoreConstant.SmsScene.SMS_SCENE_BIND_OAUTH_MOBILE)
                        .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                        .listener(smsCodeListener).build();
        sendSmsCode.setVoiceEnable(voiceCode);
        sendSmsCode.send(country.getCountryCode() + mobile, captchaSc, captchaUc, verifyToken);
    }

    /**
     * The parser turns the raw reply into a LoginSuccessInfo, or null when from() fails; the
     * outcome reaches loginListener.
     */
    public final void requestOAuthLogin(Map<String, String> params) {
        new QucRpc(callback, ClientAuthKey.getInstance(), loginListener)
                .request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params, null, null,
                        new QucRpc.RpcParserListener() {
                            @Override
                            public RpcResponseInfo parser(String response) {
                                LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
                                if (loginSuccessInfo.from(response)) {
                                    return loginSuccessInfo;
                                }
                                return null;
                            }
                        });
    }

    /**
     * 提交用户填写的信息
     */
    public final void submitUserInfo(final String skipFill) {
        // skipFill must not be null, because equals is called on it. The value "0" adds mobile,
        // code and password; any other value sends only the base parameters.
        KeyboardUtils.hideKeyboard(callback);
        String smsCode = "";
        String password = "";
        if (view == null) {
            return;
        }
        if (submitting) {
            return;
        }
        if (country == null) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("platform", platformName);
        params.put("skip_fill", skipFill);
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("head_type", headType);
        params.put("fields", userInfoFields);
        if (skipFill.equals("0"))//不跳过填写
        {
            // 验证手机号
            if (!InputValidator.checkPhone(callback, mobile, areaCode, country.getPattern())) {
                return;
            }
            smsCode = view.getSmsCode();
            // 验证验证码是否为空
            if (!EmptyInputChecker.checkNotEmptyOr(callback, smsCode, voiceEnable)) {
                return;
            }

            password = view.getPassword();
            // 验证密码格式是否正确
            if (hasPassword && !InputValidator2
                    .checkPasswordFormat(callback, password)) {
                return;
            }

            params.put("mobile", country.getCountryCode() + mobile);
            if (!TextUtils.isEmpty(password)) {
                // Only the MD5 hash of the password is sent.
                params.put("password", MD5Util.getMD5code(password));
            }
            params.put("smscode", smsCode);
            if (!TextUtils.isEmpty(verifyToken)) {
                params.put("vt", verifyToken);
            }
        }

        // Both paths below start with the loading dialog shown and submitting set to true.
        showSubmitLoading();
        // For an existing account the password is checked first with the bare mobile, without the
        // country code. The login request follows only if CheckPwd succeeds; on error the loading
        // dialog closes and a toast shows.
        if (hasPassword && skipFill.equals("0"))//不跳过填写
        {
            CheckPwd checkPwd = new CheckPwd(callback, ClientAuthKey.getInstance(),
                    new ICheckPwdListener() {
                        @Override
                        public void onError(int mode, int errno, String errmsg) {
                            submitting = false;
                            cancelSubmitRequest();
                            ToastManager.getInstance().show(callback,
                                    ErrorMessages.formatErrorMessage(callback, mode, errno, errmsg));
                        }

                        @Override
                        public void onSuccess() {
                            requestOAuthLogin(params);
                        }
                    });
            checkPwd.check(mobile, view.getPassword());
            return;
        }
        requestOAuthLogin(params);
    }

    /**
     * Must run once a view is attached, since it registers handlers on it; onRestoreState calls it
     * first.
     */
    public final void setupListeners() {
        view.setSendSmsCodeListener(new Action() {
            @Override
            public void call() {
                if (voiceEnable) {
                    showSmsConfirmDialog();
                } else {
                    sendSmsCode(false);
                }
            }
        });

        view.setCompleteUserInfoListener(new Action() {
            @Override
            public void call() {
                submitUserInfo("0");//不跳过填写
            }
        });
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        // The listeners are wired before the state is read. checkIsRegistered at the end needs
        // country and mobile already loaded.
        setupListeners();
        // 获取相关数据
        accessToken = savedState.getString("_quc_subpage_access_token");
        openId = savedState.getString("_quc_subpage_open_id");
        platformName = savedState.getString("_quc_subpage_platform_name");
        headType = savedState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        // Fallback order: "oauth_user_info_fields", then "user_info_fields", then the default.
        userInfoFields = savedState.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = savedState.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        // Uses the bundle's country or the default one; areaCode is always copied from whichever
        // is used.
        if (null != savedState.getParcelable("key.sms.country")) {
            country = (Country) savedState.getParcelable("key.sms.country");
            areaCode = country.getCountryCode();
        } else {
            country = CountryStore.defaultCountry(callback);
            areaCode = country.getCountryCode();
        }
        captchaUc = savedState.getString("key.sms.captcha_uc");
        captchaSc = savedState.getString("key.sms.captcha_sc");
        verifyToken = savedState.getString("key.sms.vt");
        mobile = savedState.getString("key.sms.mobile", "");
        voiceEnable = savedState.getBoolean("qihoo_account_voice_code_enable", false);

        view.showSmsCountdown();
        checkIsRegistered();
    }

    /**
     * Button 0 sends a text code and button 1 opens the voice dialog; any other index leaves the
     * dialog open.
     */
    public final void showSmsConfirmDialog() {
        CustomDialogs.getInstance().showTitledDialog(callback, ResourceUtils.getString(callback, StringIds.smsDialogTitle),
                ResourceUtils.getString(callback, StringIds.smsDialogMessage),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int index) {
                        switch (index) {
                            case 0:
                                dialog.dismiss();
                                sendSmsCode(false);
                                break;
                            case 1:
                                dialog.dismiss();
                                showVoiceConfirmDialog();
                                break;
                        }
                    }
                }, ResourceUtils.getString(callback, StringIds.smsDialogFirstButton), ResourceUtils.getString(callback, StringIds.smsDialogSecondButton));
    }

    /**
     * Button 0 sends a voice code and button 1 just closes the dialog.
     */
    public final void showVoiceConfirmDialog() {
        CustomDialogs.getInstance().showTitledDialog(callback, ResourceUtils.getString(callback, StringIds.voiceDialogTitle),
                ResourceUtils.getString(callback, StringIds.voiceDialogMessage),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int index) {
                        switch (index) {
                            case 0:
                                dialog.dismiss();
                                sendSmsCode(true);
                                break;
                            case 1:
                                dialog.dismiss();
                                break;
                        }
                    }
                }, ResourceUtils.getString(callback, StringIds.voiceDialogFirstButton), ResourceUtils.getString(callback, StringIds.voiceDialogSecondButton));
    }

    /**
     * Shares the submitting flag with the guards in submitUserInfo; submitLoadingListener clears
     * it on dismissal.
     */
    public void showSubmitLoading() {
        submitting = true;
        submitLoading = account.ui.LoadingDialog.getInstance()
                .showTimedDialog(callback, 9, submitLoadingListener);
    }

    @Override
    public void clearReferences() {
        // Both dialogs are closed before the base class clears its references.
        DialogUtil.dismissDialogNoContext(submitLoading);
        DialogUtil.dismissDialogNoContext(smsLoading);
        super.clearReferences();
    }

    public final void showCaptchaView(Country country, String phone) {
        Bundle args = CaptchaVerifyPresenter.createMobileArgs(CaptchaScene.COMPLETE_INFO,
                country, phone);
        // Passes whether the last send was a voice code, so the captcha page can repeat the same
        // kind.
        args.putBoolean("key.source.verify", true);
        args.putBoolean("key.need.voice", voiceCode);
        view.showCaptchaView(args);
    }

    @Override
    public void onStart2() {
        super.onStart2();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result for request code 14 restarts the SMS countdown.
            case 14: {
                if (null != view) {
                    view.showSmsCountdown();
                }
                break;
            }
        }
    }
}
