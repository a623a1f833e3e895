/*
 * Drives a graphic-captcha screen that sends an SMS or email verification code for login,
 * registration, password recovery, mobile binding or completing account info. onRestoreState
 * copies the argument bundle into fields such as scene, mobile, email, country and verifyMode,
 * then fetches a captcha image. onStart2 links the view's send action to the send method that
 * verifyMode selects. The send methods validate input and read the typed captcha answer when an
 * image is shown, then call an SMS or email sender with either the saved verifyToken or the
 * captcha answer and session. The listener callbacks clear the requesting flag and close the
 * loading dialog; on success they store the new token and open the code-entry screen, and on
 * captcha demands they fetch a fresh image.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.model.Country;

import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import java.util.HashMap;

import app.email.ConsumeInfo;
import app.email.EmailCodeSender;

import account.ui.CountryStore;
import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.ToastManager;

import account.ui2.VerifyCaptchaView;

import core.presenter.Action;
import core.presenter.BasePresenter;

import account.ui.CaptchaScene;

import account.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * The presenter is bound to a VerifyCaptchaView, which supplies the typed captcha answer and shows
 * the captcha image and the code-entry screen. The view field can be null, so most entry points
 * and callbacks check it before use.
 */
public class CaptchaVerifyPresenter extends BasePresenter<VerifyCaptchaView> {

    /**
     * 验证的类型，决定点击了发送之后需要请求哪个接口
     */
    public static enum VerifyMode {
        /**
         * onRestoreState reads this value by name from the "qihoo_account_verify_mode" argument
         * through valueOf. onStart2 maps each constant to a send method when the user taps send.
         */
        LOGINSMS, LOGINEMS, LOGINEMAIL, FINDPASSMS, FINDPASEMAIL, REGISTERSMS, REGISTEREMAIL, COMPLETESMS, COMPLETEEMAIL
    }

    /**
     * 请求中，避免重复请求
     */
    public boolean requesting = false;

    /**
     * 短信请求成功之后，返回的verifyToken
     */
    public String verifyToken = null;

    /**
     * Holds the same bundle object that onRestoreState received. The success callbacks add token
     * and captcha keys to it before passing it to showVerifyView, and checkAccount adds title and
     * url to it for the web page. Because of this, earlier keys such as the scene and mobile
     * travel on to the next screen.
     */
    public Bundle arguments;

    /**
     * 国家
     */
    public Country country;

    /**
     * 手机号格式
     */
    public String mobilePattern = "\\s*[0-9]{5,15}";

    /** 图形验证码数据 */
    public CaptchaData captchaData = null;
    /** 图形验证码是否请求中 */
    public boolean captchaRequested = false;
    /** 图形验证码从哪个界面过来 */
    public CaptchaScene fromTag = CaptchaScene.LOGIN;

    /** 加载框 */
    public LoadingDialog emsRequest;

    /**
     * The send paths put countryCode directly in front of this value, with no separator, to form
     * the account that is sent.
     */
    public String mobile = "";

    /**
     * 要发送验证码的邮箱
     */
    public String email = "";

    /**
     * 国家和地区代码
     */
    public String countryCode = "";

    /**
     * These three values are filled only from the complete-info argument keys. smsListener
     * forwards them only when the scene is COMPLETE_INFO.
     */
    public String platformName = "";
    public String accessToken = "";
    public String openId = "";

    /**
     * 验证的类型，决定点击了发送之后，需要请求哪个接口
     */
    public VerifyMode verifyMode = VerifyMode.LOGINSMS;

    /**
     * 上次发送的邮箱，如果这次请求的邮箱和上次请求的邮箱不一样，则使用图形验证码，否则使用上次返回的vt
     */
    public String lastEmail = "";

    /** 标记手机号是否为完整的手机号码 */
    public boolean fullMobileNumber = false;

    /**
     * First step of the SMS password-recovery flow. It posts CHECK_ACCOUNT with the trimmed
     * account. On success it hands the untrimmed account to sendFindPwdSms, which leaves
     * requesting true and the dialog open until the SMS callback runs. On error it clears
     * requesting and the dialog first, then either opens the web page for code 1040503 or shows a
     * toast.
     */
    public final void checkAccount(final String account) {
        new QucRpc(callback, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo rpc) {
                sendFindPwdSms(account);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage,
                                   RpcResponseInfo data) {
                requesting = false;
                dismissLoading();
                if (errorCode == 1040503) {
                    // The cast holds because the parser passed to request below always builds an
                    // ErrorResponseInfo.
                    ErrorResponseInfo info = (ErrorResponseInfo)data;
                    // Title and url come from the response's errdetail object. If that object was
                    // absent, both ErrorDetail fields stay null and null is stored here.
                    arguments.putString("title", ErrorDetail.getTitle(info.errorDetail));
                    arguments.putString("url", ErrorDetail.getJumpTo(info.errorDetail));
                    // The arguments bundle now carries title and url and is passed to
                    // navigateDefault under the web view page key.
                    navigateDefault("qihoo_account_web_view", arguments);
                } else {
                    handleRpcError(errorType, errorCode, errorMessage);
                }
            }
        }).request(ApiMethodConstant.CHECK_ACCOUNT, new HashMap<String, String>() {
            {
                // An anonymous HashMap subclass with an instance initializer. The value is trimmed
                // here, but the same account reaches sendFindPwdSms untrimmed.
                put("account", account.trim());
            }
        }, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String json) {
                // Returning the subclass is what lets onRpcError read errorDetail from the data it
                // receives.
                ErrorResponseInfo info = new ErrorResponseInfo();
                info.from(json);
                return info;
            }
        });
    }

    /**
     * Adds parsing of the "errdetail" object to the base response so that the caller can read a
     * jump URL and a title.
     */
    public static class ErrorResponseInfo extends RpcResponseInfo {
        public ErrorDetail errorDetail;

        @Override
        public void from(JSONObject object) {
            super.from(object);
            // errorDetail is created before parsing, so after from(JSONObject) it is never null,
            // even when the JSON lacks errdetail.
            errorDetail = new ErrorDetail();
            // optJSONObject returns null when the key is missing or is not an object; parse then
            // leaves both fields null.
            errorDetail.parse(object.optJSONObject("errdetail"));
        }
    }

    public static class ErrorDetail {
        public String jumpTo;
        public String title;

        public void parse(JSONObject object) {
            if (object != null) {
                // When the object exists but a key is missing, optString yields "" rather than
                // null.
                jumpTo = object.optString("jump_to");
                title = object.optString("title");
            }
        }

        /**
         * Reads the field directly, so the argument must be non-null; ErrorResponseInfo.from
         * always supplies one.
         */
        public static String getTitle(ErrorDetail errorDetail) {
            return errorDetail.title;
        }

        public static String getJumpTo(ErrorDetail errorDetail) {
            return errorDetail.jumpTo;
        }
    }

    /**
     * 上次发送短信的账号
     */
    public String lastSendAccount;
    /**
     * 是否是全语音
     */
    public boolean voiceEnabled = false;

    /**
     * Built lazily by the first SMS send method that finds it null, then reused. Its condition and
     * scene stay as that first builder set them. The voice flag is set again before each send.
     */
    public SendSmsCode smsSender;
    /**
     * Built lazily by the first email send method that finds it null, then reused with that
     * builder's condition. sendCompleteEmailCode builds its own sender instead.
     */
    public EmailCodeSender emsSender;

    /**
     * 创建手机号验证需要的参数
     *
     * @param fromTag 图形验证码从哪个界面过来
     * @param country 国家和地区
     * @param mobile  手机号
     * @return 封装好的 arguments
     */
    public static Bundle createMobileArgs(CaptchaScene fromTag, Country country, String mobile) {
        // The keys written here match the ones onRestoreState reads: "key.from_tag",
        // "key.sms.country" and "key.sms.mobile".
        Bundle arguments = new Bundle();
        arguments.putSerializable("key.from_tag", fromTag);
        arguments.putParcelable("key.sms.country", country);
        arguments.putString("key.sms.mobile", mobile);
        return arguments;
    }


    /**
     * 创建补全信息时需要的参数
     */
    public static Bundle createCompleteInfoArgs(CaptchaScene fromTag, Country country, String mobile,
                                                String platformName, String accessToken, String openId) {
        // Extends the mobile arguments with the three complete-info keys. onRestoreState loads
        // them into platformName, accessToken and openId.
        Bundle arguments = new Bundle();
        arguments.putSerializable("key.from_tag", fromTag);
        arguments.putParcelable("key.sms.country", country);
        arguments.putString("key.sms.mobile", mobile);
        arguments.putString("key.complete.user_info.platform_name", platformName);
        arguments.putString("key.complete.user_info.access_token", accessToken);
        arguments.putString("key.complete.user_info.open_id", openId);
        return arguments;
    }

    /**
     * 邮箱验证需要包含的参数
     *
     * @param fromTag 类型
     * @param email   邮箱
     * @return 封装好的 arguments
     */
    public static Bundle createEmailArgs(CaptchaScene fromTag, String email) {
        // Carries no country or mobile. onRestoreState then falls back to the default country and
        // an empty mobile.
        Bundle arguments = new Bundle();
        arguments.putSerializable("key.from_tag", fromTag);
        arguments.putString("key.email", email);
        return arguments;
    }

    /**
     * 创建带完整手机号标记的参数
     * @param fullMobileNumber 是否为完整的手机号
     * @param mobile 手机号
     * @return 封装好的 arguments
     */
    public static Bundle createFullMobileArgs(CaptchaScene fromTag, boolean fullMobileNumber, String mobile) {
        // A true flag makes onRestoreState blank countryCode and mobilePattern, and makes
        // sendLoginSms skip phone validation, so the mobile is sent exactly as given.
        Bundle arguments = new Bundle();
        arguments.putSerializable("key.from_tag", fromTag);
        arguments.putBoolean("isfullmobilenumber", fullMobileNumber);
        arguments.putString("key.sms.mobile", mobile);
        return arguments;
    }
    /**
     * 请求验证图片验证码的回调函数
     */
    public final ICaptchaListener captchaListener = new ICaptchaListener() {

        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            // Clearing the flag before showing the image lets a refresh tap start another fetch.
            captchaRequested = false;
            showCaptchaImage(data);
        }

        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorMessage) {
            // This error variant only clears the flag; no message is shown.
            captchaRequested = false;
        }

        @Override
        public void onCaptchaError(int errorCode) {
            captchaRequested = false;
            // Shows the error as a toast through reportCaptchaError, which uses a fixed error
            // type.
            reportCaptchaError(errorCode);
        }
    };

    /**
     * 请求图形验证码
     */
    public final void requestCaptcha() {
        // The Captcha request is built with callback, so without it nothing is fetched and the
        // flag stays unchanged.
        if (callback == null) {
            return;
        }
        // Only one captcha fetch may be pending; repeated triggers are dropped until a captcha
        // listener callback clears the flag.
        if (captchaRequested) {
            // Only one captcha fetch can be pending at a time; extra triggers are dropped until a
            // captchaListener callback clears the flag.
            return;
        }
        captchaRequested = true;
        new Captcha(callback, ClientAuthKey.getInstance(), captchaListener).getCaptcha();
    }

    /**
     * 加载框取消时重置图形验证码的请求状态
     */
    public final LoadingDialog.DialogDismissListener captchaDismissListener = new LoadingDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            // Lets a later requestCaptcha call start a fetch after the user closes this dialog.
            captchaRequested = false;
            dialog.dismiss();
        }
    };

    /**
     * 点击空白处可以让取消短信发送请求
     */
    public final LoadingDialog.DialogDismissListener dismissListener = new LoadingDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            // Passed to every timed loading dialog in this presenter. Only the flag is reset here,
            // so the user can tap send again. A sender call already made is not touched.
            requesting = false;
            dialog.dismiss();
        }
    };

    /**
     * 短信请求成功后弹出短信输入界面
     */
    public final ISendSmsCodeListener smsListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo data) {
            // With no view, the method returns before clearing requesting or closing the dialog.
            if (view == null) {
                return;
            }

            requesting = false;

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.SMS_SENT));

            // The stored token lets a later send to the same account skip the captcha. The
            // register and find-password paths clear it first when the account changes.
            verifyToken = data.vt;
            // 返回验证输入界面，显示成功收到短信
            String captcha = "", captchaSession = "";
            // The answer is read only while a captcha image is shown. The session value is added
            // only when the answer is non-empty; otherwise both stay "".
            if (captchaData != null) {
                captcha = view.getCaptcha();
            }
            if (captchaData != null && !TextUtils.isEmpty(captcha)) {
                captchaSession = captchaData.sc;
            }
            Bundle arg = null;
            // LOGIN and every scene other than COMPLETE_INFO build the same captcha arguments.
            // COMPLETE_INFO also carries platformName, accessToken and openId.
            if (CaptchaScene.LOGIN.equals(fromTag)) {
                arg = SmsVerifyPresenter.createCaptchaArgs(fromTag, country, mobile, verifyToken, captcha, captchaSession);
            } else {
                if (CaptchaScene.COMPLETE_INFO.equals(fromTag)){
                    arg = SmsVerifyPresenter.createFullCompleteInfoArgs(fromTag, country, mobile, verifyToken, captcha, captchaSession,
                            platformName, accessToken, openId);
                } else {
                    arg = SmsVerifyPresenter.createCaptchaArgs(fromTag, country, mobile, verifyToken, captcha, captchaSession);
                }
            }
            // Merging keeps the original argument keys, with same-named keys replaced by the new
            // values. When no arguments were restored, the fresh bundle is shown on its own.
            if (arguments != null) {
                arguments.putAll(arg);
                view.showVerifyView(arguments);
            } else {
                view.showVerifyView(arg);
            }

            // Dropping the captcha data means the next send does not read an answer from the view
            // until a new image arrives.
            captchaData = null;
            dismissLoading();
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            requesting = false;
            dismissLoading();

            // A fresh captcha is fetched for any code that ErrorMessages.isSpecialCode does not
            // flag, and then the error is handled.
            if (!ErrorMessages.isSpecialCode(errorCode)) {
                requestCaptcha();
            }

            handleSmsError(errorType, errorCode, errorMessage);
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            requesting = false;
            dismissLoading();
            // The answer just used was rejected, so a new image is fetched for the next attempt.
            requestCaptcha();

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.WRONG_CAPTCHA));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            // Triggers the first captcha fetch when the server asks for one. From then on,
            // captchaData is non-null and the send paths require an answer.
            requesting = false;
            dismissLoading();

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.NEED_CAPTCHA));
            requestCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            // This callback is handled the same way as a plain captcha demand: a toast plus a new
            // graphic captcha.
            requesting = false;
            dismissLoading();

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.NEED_CAPTCHA));
            requestCaptcha();
        }
    };

    // 邮件验证码

    /**
     * 邮件验证码请求成功后弹出验证码输入界面
     */
    public final EmailCodeSender.Callback2 emsListener = new EmailCodeSender.Callback2() {

        @Override
        public void onSuccess(ConsumeInfo data) {
            // Unlike smsListener, this callback neither checks the view nor clears captchaData.
            requesting = false;

            dismissLoading();

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.EMAIL_SENT));

            verifyToken = data.vtCode;
            String captcha = "", captchaSession = "";
            if (captchaData != null) {
                captcha = view.getCaptcha();
            }
            if (captchaData != null && !TextUtils.isEmpty(captcha)) {
                captchaSession = captchaData.sc;
            }

            // The email flow reuses the SMS key names for the captcha answer, the session and the
            // token. The values are written straight into the restored arguments bundle.
            arguments.putString("key.sms.captcha_uc", captcha);
            arguments.putString("key.sms.captcha_sc", captchaSession);
            arguments.putString("key.sms.vt", verifyToken);

            view.showVerifyView(arguments);
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMessage) {
            requesting = false;

            // Errors go straight to handleSmsError. That method either returns the error to the
            // previous page or shows a toast and goes back.
            handleSmsError(errorType, errorCode, errorMessage);
        }

        @Override
        public void onVerifyRequired() {
            requesting = false;
            dismissLoading();
            // The text shown is the wrong-captcha message, and a fresh image is fetched for the
            // retry.
            requestCaptcha();
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.WRONG_CAPTCHA));
        }

        @Override
        public void onGraphRequired() {
            requesting = false;
            dismissLoading();

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.NEED_CAPTCHA));
            requestCaptcha();
        }

        @Override
        public void onSlideRequired() {
            requesting = false;
            dismissLoading();

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.NEED_CAPTCHA));
            requestCaptcha();
        }

    };

    public Dialog loadingDialog;

    /**
     * Sends a login email code. Unlike the register and find-password email paths, it reuses any
     * stored verifyToken without comparing the address with lastEmail.
     */
    public final void sendLoginEmsCode() {
        // The keyboard is hidden before the guards run, so it closes even when the tap is ignored.
        KeyboardUtils.hideKeyboard(callback);

        if (view == null) {
            return;
        }

        if (requesting) {
            return;
        }

        // Invalid addresses stop the request before any flag or dialog changes.
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }

        String captcha = "", captchaSession = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        if (captchaData != null && !TextUtils.isEmpty(captcha)) {
            captchaSession = captchaData.sc;
        }
        // The empty-answer check runs only while a captcha is shown. It returns before requesting
        // is set, so the user can fix the answer and tap again.
        if (captchaData != null && !EmptyInputChecker.checkCaptcha(callback, captcha)) {
            return;
        }

        // The flag is set before the dialog opens and the request is sent, so a second tap during
        // that time is ignored.
        requesting = true;
        // 发短信的时候取消掉dialog，显示发短信通知条
        emsRequest = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, dismissListener);

        if (emsSender == null) {
            emsSender = new EmailCodeSender.Builder(callback).setAuthKey(ClientAuthKey.getInstance())
                    .setCondition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT).setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setListener(emsListener).build();
        }
        // With a token, the captcha session and answer are sent as null. Without one, the captcha
        // values go out and the token slot is null.
        if (verifyToken != null) {
            emsSender.sendEmailCode(email, null, null, null, null, verifyToken);
        } else {
            emsSender.sendEmailCode(email, null, null, captchaSession, captcha, null);
        }
    }

    /**
     * 发送注册验证码
     */
    public final void sendRegisterEmailCode() {
        KeyboardUtils.hideKeyboard(callback);

        if (requesting) {
            return;
        }
        if (view == null) {
            return;
        }
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }

        String captcha = "", captchaSession = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        if (captchaData != null && !TextUtils.isEmpty(captcha)) {
            captchaSession = captchaData.sc;
        }
        if (captchaData != null && !EmptyInputChecker.checkCaptcha(callback, captcha)) {
            return;
        }

        requesting = true;
        // 发短信的时候取消掉dialog，显示发短信通知条
        emsRequest = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, dismissListener);

        // The register path asks the sender to check that the account does not already exist.
        if (emsSender == null) {
            emsSender = new EmailCodeSender.Builder(callback).setAuthKey(ClientAuthKey.getInstance())
                    .setCondition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setListener(emsListener)
                    .build();
        }

        // 如果这次请求的和上次请求的不一样，则不用verifyToken
        if (!email.equalsIgnoreCase(lastEmail)) {
            // Example: lastEmail starts as "", so the first send always clears the token and uses
            // the captcha. After success, sending again to the same address in different letter
            // case keeps the token, because equalsIgnoreCase matches.
            lastEmail = email;
            verifyToken = null;
        }

        if (verifyToken != null) {
            emsSender.sendEmailCode(email, null, null, null, null, verifyToken);
        } else {
            emsSender.sendEmailCode(email, null, null, captchaSession, captcha, null);
        }
    }

    /**
     * 发送登录验证码
     */
    public final void sendLoginSms() {
        KeyboardUtils.hideKeyboard(callback);

        if (view == null) {
            return;
        }
        if (requesting) {
            return;
        }

        // When a full number was passed in, validation is skipped and countryCode is "", so the
        // account sent is the mobile exactly as stored.
        if (!fullMobileNumber && !InputValidator.checkPhone(callback, mobile, countryCode, mobilePattern)) {
            return;
        }

        String captcha = "", captchaSession = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        if (captchaData != null && !TextUtils.isEmpty(captcha)) {
            captchaSession = captchaData.sc;
        }
        if (captchaData != null && !EmptyInputChecker.checkCaptcha(callback, captcha)) {
            return;
        }

        requesting = true;
        // 发短信的时候取消掉dialog，显示发短信通知条
        emsRequest = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, dismissListener);

        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(callback).clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_LOGIN).listener(smsListener)
                    .build();
        }
        // The sender is reused, so the current voice choice is applied again on each send.
        smsSender.setVoiceEnable(voiceEnabled);
        String account = countryCode + mobile;
        // The login SMS path reuses the token without comparing the account with lastSendAccount.
        if (verifyToken != null) {
            smsSender.send(account, verifyToken);
        }else{
            smsSender.send(account, captchaSession, captcha);
        }
    }

    /**
     * 发送注册验证码
     */
    public final void sendRegisterSms() {
        KeyboardUtils.hideKeyboard(callback);

        if (view == null) {
            return;
        }
        if (requesting) {
            return;
        }
        if (!InputValidator.checkPhone(callback, mobile, countryCode, mobilePattern)) {
            return;
        }

        String captcha = "", captchaSession = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        if (captchaData != null && !TextUtils.isEmpty(captcha)) {
            captchaSession = captchaData.sc;
        }
        if (captchaData != null && !EmptyInputChecker.checkCaptcha(callback, captcha)) {
            return;
        }

        requesting = true;
        // 发短信的时候取消掉dialog，显示发短信通知条
        emsRequest = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, dismissListener);

        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(callback).clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_REG).listener(smsListener)
                    .build();
        }

        smsSender.setVoiceEnable(voiceEnabled);
        String account = countryCode + mobile;
        // lastSendAccount starts out null, and equals(null) is false, so the first register send
        // always clears the token and uses the captcha path.
        if (!account.equals(lastSendAccount)) {
            lastSendAccount = account;
            verifyToken = null; // 账号不一样，则清除verifyToken,用图形验证码
        }
        if (verifyToken != null) {
            smsSender.send(account, verifyToken);
        }else{
            smsSender.send(account, captchaSession, captcha);
        }

    }

    /**
     * Reached only from checkAccount's success callback. It sets no flag and shows no dialog of
     * its own, because sendSmsAfterCheckAccount already did both. It reads the captcha answer from
     * the view again.
     */
    public final void sendFindPwdSms(String account) {
        if (view == null) {
            return;
        }
        String captcha = "", captchaSession = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        if (captchaData != null && !TextUtils.isEmpty(captcha)) {
            captchaSession = captchaData.sc;
        }
        if (captchaData != null && !EmptyInputChecker.checkCaptcha(callback, captcha)) {
            return;
        }

        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(callback).clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_FINDPWD)
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST).listener(smsListener)
                    .build();
        }

        smsSender.setVoiceEnable(voiceEnabled);
        // The account must be non-null. checkAccount always passes countryCode + mobile.
        if (!account.equals(lastSendAccount)) {
            lastSendAccount = account;
            verifyToken = null; // 账号不一样，则清除verifyToken,用图形验证码
        }
        if (verifyToken != null) {
            smsSender.send(account, verifyToken);
        } else {
            smsSender.send(account, captchaSession, captcha);
        }
    }

    /**
     * Validates the phone number and the captcha answer, then runs the account check. The actual
     * SMS goes out from checkAccount's success callback, which is why captchaSession is not
     * computed here.
     */
    public final void sendSmsAfterCheckAccount() {
        KeyboardUtils.hideKeyboard(callback);

        if (requesting) {
            return;
        }

        if (view == null) {
            return;
        }

        if (!InputValidator.checkPhone(callback, mobile, countryCode, mobilePattern)) {
            return;
        }

        String captcha = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        if (captchaData != null && !EmptyInputChecker.checkCaptcha(callback, captcha)) {
            return;
        }

        requesting = true;
        emsRequest = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, dismissListener);

        // The same combined account is sent trimmed to the check and untrimmed to the SMS request.
        checkAccount(countryCode + mobile);
    }


    /**
     * Binds a mobile in the complete-info flow. It builds a new sender on each call that reports
     * to smsListenerSimple, so the shared smsSender is not involved. Validation uses country's own
     * pattern, so country must be set; onRestoreState supplies a default unless a full number was
     * given.
     */
    public final void sendBindMobileSms() {
        KeyboardUtils.hideKeyboard(callback);

        if (view == null) {
            return;
        }
        if (requesting) {
            return;
        }
        if (!InputValidator.checkPhone(callback, mobile, countryCode, country.getPattern())) {
            return;
        }

        String captcha = "", captchaSession = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        // Here the session is taken whenever an image is shown, even before the answer is checked
        // for emptiness.
        if (captchaData != null) {
            captchaSession = captchaData.sc;
        }
        if (captchaData != null && !EmptyInputChecker.checkCaptcha(callback, captcha)) {
            return;
        }
        if (captchaData != null && !EmptyInputChecker.checkCaptcha(callback, captcha)) {
            return;
        }

        requesting = true;
        // 发短信的时候取消掉dialog，显示发短信通知条
        emsRequest = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 4, dismissListener);

        SendSmsCode sender = new SendSmsCode.Builder(callback).clientAuthKey(ClientAuthKey.getInstance())
                .smsScene(CoreConstant.SmsScene.SMS_SCENE_BIND_OAUTH_MOBILE)
                .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .listener(smsListenerSimple).build();

        sender.setVoiceEnable(voiceEnabled);
        String account = countryCode + mobile;
        // The isEmpty check treats both null and "" as no previous account. In either case, and on
        // any change of account, the token is cleared.
        if (TextUtils.isEmpty(lastSendAccount) || !account.equals(lastSendAccount)) {
            lastSendAccount = account;
            verifyToken = null;
        }
        // The session, the answer and the token travel together in one call. After an account
        // change, the token is null.
        sender.send(account, captchaSession, captcha, verifyToken);

    }

    /**
     * 短信请求成功后弹出短信输入界面
     */
    public final ISendSmsCodeListener smsListenerSimple = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo data) {
            // Clears the flag and closes the dialog first, so the UI is released even when the
            // view is gone.
            requesting = false;
            dismissLoading();

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.SMS_SENT));

            verifyToken = data.vt;
            // 直接进入短信输入界面
            captchaData = null;
            if (view != null) {
                // Shows the code-entry screen with the restored arguments unchanged. The new token
                // is kept only in verifyToken.
                view.showVerifyView(arguments);
            }
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            requesting = false;
            dismissLoading();

            // Unlike smsListener, every error here ends with a toast and going back, without
            // fetching a new captcha.
            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMessage));
            callback.goBack();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            requesting = false;
            dismissLoading();
            requestCaptcha();

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.WRONG_CAPTCHA));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            requesting = false;
            dismissLoading();

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.NEED_CAPTCHA));
            requestCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            requesting = false;
            dismissLoading();

            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.NEED_CAPTCHA));
            requestCaptcha();
        }
    };

    /**
     * Builds a fresh email sender on each call but shares emsListener, so success and errors
     * follow the same path as the other email flows.
     */
    public final void sendCompleteEmailCode() {
        KeyboardUtils.hideKeyboard(callback);

        if (view == null) {
            return;
        }
        if (requesting) {
            return;
        }
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }

        String captcha = "", captchaSession = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        if (captchaData != null) {
            captchaSession = captchaData.sc;
        }
        if (captchaData != null && !EmptyInputChecker.checkCaptcha(callback, captcha)) {
            return;
        }
        if (captchaData != null && !EmptyInputChecker.checkCaptcha(callback, captcha)) {
            return;
        }

        requesting = true;
        // Uses the same dismissListener, so closing this dialog also re-enables sending.
        emsRequest = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 4, dismissListener);

        EmailCodeSender sender = new EmailCodeSender.Builder(callback).setAuthKey(ClientAuthKey.getInstance())
                .setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                .setCondition(CoreConstant.EmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .setListener(emsListener)
                .build();
        // 如果这次请求的和上次请求的不一样，则不用verifyToken
        if (!email.equalsIgnoreCase(lastEmail)) {
            // Clearing the token when the address changes forces the captcha path for a new
            // address.
            lastEmail = email;
            verifyToken = null;
        }

        if (verifyToken != null) {
            sender.sendEmailCode(email, null, null, null, null, verifyToken);
        } else {
            sender.sendEmailCode(email, null, null, captchaSession, captcha, null);
        }
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        // The restored bundle is kept by reference, and later callbacks write into it.
        arguments = savedState;
        // Any exception inside this block, for example valueOf rejecting an unknown mode name,
        // stops the remaining assignments silently; fields that are not yet assigned keep their
        // defaults.
        try {
            voiceEnabled = savedState.getBoolean("key.need.voice", false);
            fromTag = (CaptchaScene) arguments.getSerializable("key.from_tag");
            mobile = arguments.getString("key.sms.mobile", "");
            email = arguments.getString("key.email", "");
            // These three use getString without a default, so they become null when the keys are
            // absent.
            platformName = arguments.getString("key.complete.user_info.platform_name");
            accessToken = arguments.getString("key.complete.user_info.access_token");
            openId = arguments.getString("key.complete.user_info.open_id");

            country = (Country) arguments.getParcelable("key.sms.country");
            fullMobileNumber = arguments.getBoolean("isfullmobilenumber", false);
            // A full number needs neither prefix nor pattern. This branch also leaves country as
            // passed, possibly null.
            if (fullMobileNumber) {
                countryCode = "";
                mobilePattern = "";
            } else {
                if (country == null) {
                    // Without a country argument, the default from CountryStore supplies the
                    // prefix and the pattern.
                    country = CountryStore.defaultCountry(callback);
                }
                countryCode = country.getCountryCode();
                mobilePattern = country.getPattern();
            }
            // With no mode argument, the screen falls back to LOGINSMS.
            String attachedEnum = arguments.getString("qihoo_account_verify_mode", VerifyMode.LOGINSMS.name());
            verifyMode = VerifyMode.valueOf(attachedEnum);

        } catch (Exception e) {

        }
        // The captcha is fetched on every restore, whatever the mode, so the screen opens with an
        // image.
        requestCaptcha();

        // Pairs with the onPageEnd call in clearReferences.
        QHStatManager.getInstance().onPageStart("pic_captcha_page");
    }

    @Override
    public void onStart2() {
        super.onStart2();
        // 界面可能尚未绑定
        if (view == null) {
            // The view may not be bound yet; in that case no send action is installed.
            return;
        }

        view.setSendSmsListener(new Action() {
            @Override
            public void call() {
                // verifyMode is read each time the user taps, not when the listener is installed.
                switch (verifyMode) {
                    case LOGINSMS:
                        sendLoginSms();
                        break;
                    case LOGINEMS:
                        sendLoginEmsCode();
                        break;
                    case LOGINEMAIL:
                        break;
                    case REGISTERSMS:
                        sendRegisterSms();
                        break;
                    case REGISTEREMAIL:
                        sendRegisterEmailCode();
                        break;
                    case FINDPASSMS:
                        sendSmsAfterCheckAccount();
                        break;
                    case FINDPASEMAIL:
                        sendFindPwdEmailCode();
                        break;
                    case COMPLETESMS:
                        sendBindMobileSms();
                        break;
                    case COMPLETEEMAIL:
                        sendCompleteEmailCode();
                        break;
                    default:
                        sendLoginSms();
                        break;
                }
            }
        });
    }

    /**
     * Sends a password-recovery email code. It asks the sender to check that the account exists,
     * and clears the token whenever the address differs from lastEmail, ignoring case.
     */
    public final void sendFindPwdEmailCode() {
        KeyboardUtils.hideKeyboard(callback);
        if (requesting) {
            return;
        }
        if (view == null) {
            return;
        }
        if (!InputValidator.checkEmail(callback, email)) {
            return;
        }
        String captcha = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        String captchaSession = "";
        if (captchaData != null && !TextUtils.isEmpty(captcha)) {
            captchaSession = captchaData.sc;
        }
        if (captchaData != null && !EmptyInputChecker.checkCaptcha(callback, captcha)) {

            return;
        }
        requesting = true;
        // 发短信的时候取消掉dialog，显示发短信通知条
        emsRequest = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, dismissListener);

        if (emsSender == null) {
            emsSender = new EmailCodeSender.Builder(callback).setAuthKey(ClientAuthKey.getInstance())
                    .setMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setCondition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST)
                    .setListener(emsListener)
                    .build();
        }
        // 如果这次请求的和上次请求的不一样，则不用verifyToken
        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            verifyToken = null;
        }

        if (verifyToken != null) {
            emsSender.sendEmailCode(email, null, null, null, null, verifyToken);
        } else {
            emsSender.sendEmailCode(email, null, null, captchaSession, captcha, null);
        }
    }

    @Override
    public void clearReferences() {
        // Both dialogs are closed through the no-context helper before the base class clears its
        // references.
        DialogUtil.dismissDialogNoContext(emsRequest);
        DialogUtil.dismissDialogNoContext(loadingDialog);
        super.clearReferences();
        // Ends the page timing that onRestoreState started.
        QHStatManager.getInstance().onPageEnd("pic_captcha_page");
    }

    public final void showCaptchaImage(CaptchaData data) {
        // The data is stored before decoding, so the send paths require an answer even when the
        // image fails to show.
        captchaData = data;

        byte[] buf = data.bytes;

        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmapOptions.inSampleSize = 1;
            // The bytes are decoded at full size, since a sample size of 1 means no downscaling,
            // into 32-bit ARGB.
            Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length, bitmapOptions);
            // Marking the bitmap as high density sets how Android scales it when drawn.
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            view.showCaptcha(bitmap, new Action() {
                @Override
                public void call() {
                    // The refresh action fetches a new image through requestCaptcha, which ignores
                    // the tap while a fetch is pending, and logs a stat event.
                    requestCaptcha();
                    QHStatManager.getInstance().onEvent("picCaptcha_refreshCaptcha_button");
                }
            });
        } catch (Throwable t) {
        }
    }

    /**
     * 短信发送错误处理
     *
     * @param errorType    错误类型
     * @param errorCode    错误代码
     * @param errorMessage 错误信息
     */
    public final void handleSmsError(int errorType, int errorCode, String errorMessage) {
        // Codes 1106 and 201 send the error type, code and message back to the previous page with
        // result code -1, the value of Activity.RESULT_OK. Every other code shows a formatted
        // toast and goes back.
        if (errorCode == 1106 || errorCode == 201) {
            // 把错误信息带回上一个界面
            Intent intent = new Intent();
            intent.putExtra("errorType", errorType);
            intent.putExtra("errorCode", errorCode);
            intent.putExtra("errorMessage", errorMessage);
            callback.popPageWithResult(-1, intent);
        } else {
            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMessage));
            callback.goBack();
        }
    }

    public final void handleRpcError(int errorType, int errorCode, String errorMessage) {
        String message = "";
        // Codes 1660 and 1105 replace the server text with the service-busy string before
        // formatting. RPC errors show only a toast and stay on the page.
        if (errorCode == 1660 || errorCode == 1105) {
            message = ResourceUtils.getString(callback, StringIds.SERVICE_BUSY);
        } else {
            message = errorMessage;
        }
        ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, errorType, errorCode, message));
    }

    /**
     * 释放进度条
     */
    public final void dismissLoading() {
        // Only the timed send dialog is closed here; loadingDialog is left to clearReferences.
        DialogUtil.dismissDialog(callback, emsRequest);
    }

    /**
     * 提示图形验证码请求错误
     *
     * @param errorCode 错误代码
     */
    public final void reportCaptchaError(int errorCode) {
        // The error type is fixed at 10002 and the message is empty, so the formatted text depends
        // on errorCode.
        ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, 10002, errorCode, ""));
    }
}
