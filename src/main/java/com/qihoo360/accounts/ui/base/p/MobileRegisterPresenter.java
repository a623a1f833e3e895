/*
 * Runs the mobile-number registration screen. The view's send button leads to sendSmsCode, which
 * checks the number and calls SendSmsCode. Its listener then starts the code countdown, opens a
 * captcha, or reports the error. The register button leads to checkPasswordRequest, which checks
 * the inputs and runs CheckPwd; on success, submitRegisterRequest calls DownSmsRegister, and
 * registerListener finishes with the account result. The smsSending and registering flags block
 * repeat requests, and each listener callback clears them. onRestoreState must run first, because
 * it sets country, countryCode, phoneNumber, savedArgs and callbackListener, which both flows
 * read.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.DownSmsRegister;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IRegisterListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.model.Country;

import app.host.ResultListener2;
import app.host.ButtonAction;
import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import core.presenter.Action;
import core.presenter.BasePresenter;

import java.util.HashMap;

import account.ui.CountdownUtils;
import account.ui.CountryStore;
import account.ui.CustomDialogs;
import account.ui.DialogClickListener;
import account.ui.DialogUtil;
import account.ui.ErrorHelper;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.InputValidator2;
import account.ui.EmptyInputChecker;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;
import account.ui.SmsCodeObserver;
import account.ui.ToastManager;

import account.ui.LastLoginInfo;
import account.ui.CountryLocale;
import account.ui.LeakWarningDialog;
import account.ui.LoginTypeProvider;

import account.widget.LoadingDialog;

import account.ui2.RegisterSmsView;

import account.ui.CaptchaScene;

/**
 * The listeners are built once per presenter and reused for every request, so each one reads the
 * current field values when it fires, not the values from when the request started.
 */
public class MobileRegisterPresenter extends BasePresenter<RegisterSmsView> {

    /**
     * Holds the bundle given to onRestoreState and is null until then; the existing-account login
     * path merges auto-login arguments into it and forwards it.
     */
    public Bundle savedArgs;

    /**
     * When true, the send button and a finished send-scene slide captcha open showSmsRetryDialog
     * instead of sending a text code at once; it is also passed to EmptyInputChecker when the
     * entered code is checked.
     */
    public boolean voiceCodeEnabled = false;
    /**
     * 本次发送是否请求语音验证码
     */
    public boolean voiceRequested = false;

    public LoginTypeProvider loginHelper;
    public CountryLocale accountConfig;

    /**
     * Image-captcha codes read from the restored bundle; they are used only by the last fallback
     * branch of sendSmsCode.
     */
    public String captchaUserCode;
    public String captchaSessionCode;

    // [手机号、语音相关]
    public Country country;
    public String phoneNumber;
    public String countryCode;

    public LoadingDialog checkPwdLoading;
    /**
     * Set just before a send request and cleared by every sendSmsListener callback and by the
     * loading dialog's dismiss listener, so further taps are ignored while a request is pending.
     */
    public boolean smsSending = false;
    public Dialog errorDialog;
    /**
     * Created on the first registration submit with registerListener and reused after that.
     */
    public DownSmsRegister downSmsRegister;
    public SendSmsCode sendSmsCodeApi;
    public LoadingDialog sendSmsLoading;

    /**
     * 人机验证需要用到的token
     */
    public String token;
    /**
     * 人机验证需要用到的vd
     */
    public String verifyData;
    /**
     * 下发验证码需要用到
     */
    public String verifyToken = null;

    /**
     * The observer that is currently registered; startSmsCountDown removes the old one before it
     * registers a new one, so only one observer fills the code field.
     */
    public SmsCodeObserver smsReceiver;
    public String headIconSize;
    public String userInfoFields;

    public ResultListener2 callbackListener;
    /**
     * Guards the check-then-register chain. It stays true from checkPasswordRequest until a
     * registerListener callback, a CheckPwd error, or the loading dismiss listener clears it.
     */
    public boolean registering = false;

    /**
     * voiceRequested is set before any guard returns, so it changes even when no request is sent;
     * the success toast and the captcha arguments read it later.
     */
    public final void sendSmsCode(boolean needVoice) {
        voiceRequested = needVoice;
        KeyboardUtils.hideSoftInput(callback);
        if (view == null) {
            return;
        }
        if (smsSending) {
            return;
        }
        if (country == null) {
            return;
        }
        if (!InputValidator.checkPhone(callback, phoneNumber, this.countryCode, country.getPattern())) {
            return;
        }
        smsSending = true;
        // When this dialog's dismiss listener fires, smsSending is reset, so the guard above lets
        // another send through even if no listener callback has arrived.
        sendSmsLoading = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, sendSmsDismissListener);// 之后在调用accout的发短信接口
        // The API object is built once, with the fixed registration scene and listener. The voice
        // flag is set again on every call because the same object is reused.
        if (sendSmsCodeApi == null) {
            sendSmsCodeApi = new SendSmsCode.Builder(callback).clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_REG).listener(sendSmsListener).build();
        }
        sendSmsCodeApi.setVoiceEnable(voiceRequested);
        // The full number is the country code joined to the local digits; for example, "+86" and
        // "1234567" give "+861234567".
        String mMobile = country.getCountryCode() + phoneNumber;
        String appId = "YOUR_VERIFY_APP_ID";
        // The send form is chosen in this order: a slide-captcha token and vd from
        // onActivityResult come first, then a verifyToken from an earlier successful send or from
        // the bundle, and last the image-captcha codes, which may be null.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty(appId)) {
            sendSmsCodeApi.send(mMobile, verifyData, token, appId, verifyToken);
        } else if (verifyToken != null) {
            sendSmsCodeApi.send(mMobile, verifyToken);
        } else {
            sendSmsCodeApi.send(mMobile, captchaSessionCode, captchaUserCode);
        }
    }

    public final LoadingDialog.DialogDismissListener sendSmsDismissListener = new LoadingDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            smsSending = false;
            dialog.dismiss();
        }
    };

    /**
     * Each callback first clears smsSending and the loading dialog and only then shows the next
     * step, so a new send can start from any outcome.
     */
    public final ISendSmsCodeListener sendSmsListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeError(int type, int error_code, String msg) {
            smsSending = false;
            clearSendSmsLoading();
            handleSmsError(type, error_code, msg);
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            smsSending = false;
            clearSendSmsLoading();
            // The captcha-needed and wrong-captcha callbacks both open the in-view captcha with
            // the current country and number.
            showCaptchaVerify(country, phoneNumber);
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            smsSending = false;
            clearSendSmsLoading();
            // The scene "captcha" makes onActivityResult send the code again, not re-run
            // registration.
            showCaptchaWebViewFor("captcha");
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            smsSending = false;
            clearSendSmsLoading();
            if (voiceRequested) {
                ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.VOICE_CODE_SENT));
            } else {
                ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.SMS_CODE_SENT));
            }
            // Keeping vt means a later send that has no slide token uses the two-argument form.
            verifyToken = info.vt;
            startSmsCountDown();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            smsSending = false;
            clearSendSmsLoading();
            showCaptchaVerify(country, phoneNumber);
        }
    };

    public final void clearSendSmsLoading() {
        DialogUtil.dismissDialog(callback, sendSmsLoading);
    }

    /**
     * Button 0 sends a voice code; button 1 only closes the dialog.
     */
    public final void showVoiceRetryDialog() {
        CustomDialogs.getInstance().showTitledDialog(callback, ResourceUtils.getString(callback, StringIds.VOICE_RETRY_TITLE), ResourceUtils.getString(callback, StringIds.VOICE_RETRY_MESSAGE),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int button) {
                        switch (button) {
                            case 0:
                                dialog.dismiss();
                                sendSmsCode(true);
                                break;
                            case 1:
                                dialog.dismiss();
                                break;
                        }
                    }
                }, ResourceUtils.getString(callback, StringIds.VOICE_RETRY_FIRST_BUTTON), ResourceUtils.getString(callback, StringIds.VOICE_RETRY_SECOND_BUTTON));
    }

    /**
     * Button 0 sends a text code; button 1 opens the voice dialog, so a voice code is only reached
     * through both dialogs.
     */
    public final void showSmsRetryDialog() {
        CustomDialogs.getInstance().showTitledDialog(callback, ResourceUtils.getString(callback, StringIds.SMS_RETRY_TITLE),
                ResourceUtils.getString(callback, StringIds.SMS_RETRY_MESSAGE), new DialogClickListener() {

                    @Override
                    public void onButtonClick(Dialog dialog, int button) {
                        switch (button) {
                            case 0:
                                dialog.dismiss();
                                sendSmsCode(false);
                                break;
                            case 1:
                                dialog.dismiss();
                                showVoiceRetryDialog();
                                break;
                        }
                    }
                }, ResourceUtils.getString(callback, StringIds.SMS_RETRY_FIRST_BUTTON), ResourceUtils.getString(callback, StringIds.SMS_RETRY_SECOND_BUTTON));
    }

    /**
     * key.need.voice passes on whether the last request asked for voice, and the verify mode is
     * fixed to REGISTERSMS.
     */
    public final void showCaptchaVerify(Country country, String phoneNumber) {
        Bundle args = CaptchaVerifyPresenter.createMobileArgs(CaptchaScene.REGISTER, country, phoneNumber);
        args.putBoolean("key.source.verify", true);
        args.putBoolean("key.need.voice", voiceRequested);
        args.putString("qihoo_account_verify_mode", (CaptchaVerifyPresenter.VerifyMode.REGISTERSMS).name());
        view.showCaptchaView(args);
    }

    /**
     * Decides what a successful slide-captcha result does: "register" re-runs
     * checkPasswordRequest, and any other value sends a code again.
     */
    public String captchaScene = "captcha";

    // 展示图形验证码
    public final void showCaptchaWebViewFor(String scene) {
        captchaScene = scene;
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_VERIFY_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", "");
        intent.putExtra("T", "");
        intent.putExtra("qid", "");
        callback.startActivityForHandler(this, intent, 10000);
    }

    /**
     * Error 1106 shows a dialog with the number in colour and a login button, and callbackListener
     * is not told. Any other error goes to callbackListener first and is then shown as a formatted
     * toast.
     */
    public final void handleSmsError(int type, int errcode, String msg) {
        if (errcode == 1106) {
            CharSequence accountMsg = buildRegisterAccountMessage(countryCode + phoneNumber);

            errorDialog = ErrorHelper.getInstance().showErrorDialog(callback, new ErrorHelper.ErrorDialogListener() {

                @Override
                public void onButtonClick(Dialog dialog, int button) {
                    if (button == ButtonAction.CLOSE || button == ButtonAction.CANCEL) {
                        dialog.dismiss();
                    } else if (button == ButtonAction.LOGIN) {
                        DialogUtil.dismissDialog(callback, errorDialog);
                        // If country was never set, the default country is used, so the auto-login
                        // arguments always carry a country.
                        if (country == null) {
                            country = CountryStore.defaultCountry(callback);
                        }
                        Bundle args = SmsVerifyPresenter.createAutoLoginArgs(phoneNumber, country);
                        // This depends on onRestoreState having set savedArgs; the merged bundle
                        // is then passed to the SMS login view.
                        savedArgs.putAll(args);
                        navigateWithFlag("qihoo_account_sms_phone_login_view", savedArgs, true);
                    }
                }
            }, 2, type, 201013, accountMsg);
        } else {
            if (callbackListener != null) {
                callbackListener.onStatus(type, errcode, msg);
            }
            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, type, errcode, msg));
        }
    }

    /**
     * Builds prefix, colored id, suffix, then hint. The span covers the whole id.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at its ends uncolored.
     */
    public final CharSequence buildRegisterAccountMessage(String accountId) {
        SpannableString ss = new SpannableString(accountId);
        // The colour comes from the view, so view must be non-null when error 1106 arrives.
        ss.setSpan(new ForegroundColorSpan(view.getRegisterAccountColor()), 0, accountId.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder accountMsg = new SpannableStringBuilder();
        accountMsg.append(ResourceUtils.getString(callback, StringIds.ACCOUNT_EXISTS_PREFIX));
        accountMsg.append(ss);
        accountMsg.append(ResourceUtils.getString(callback, StringIds.ACCOUNT_EXISTS_SUFFIX));
        accountMsg.append(ResourceUtils.getString(callback, StringIds.ACCOUNT_EXISTS_HINT));
        return accountMsg;
    }

    /**
     * The guards run in order: the view is present, no registration is running, the country is
     * known, the phone is valid, the code is not empty, and the password format is valid. Only
     * then is the registering flag set and CheckPwd started.
     */
    public final void checkPasswordRequest() {
        KeyboardUtils.hideSoftInput(callback);
        if (view == null) {
            return;
        }
        if (registering) {
            return;
        }
        if (country == null) {
            return;
        }
        if (!InputValidator.checkPhone(callback, phoneNumber, countryCode, country.getPattern())) {
            return;
        }
        String smsCode = view.getSmsCode();
        if (!EmptyInputChecker.checkNotEmptyOr(callback, smsCode, voiceCodeEnabled)) {
            return;
        }
        String pass = view.getNewPassword();
        if (!InputValidator2.checkPasswordFormat(callback, pass)) {
            return;
        }
        registering = true;
        // If this dialog is dismissed before a callback arrives, the dismiss listener clears
        // registering so the button works again.
        checkPwdLoading = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 2, checkPwdDismissListener);
        CheckPwd checkPwd = new CheckPwd(callback, ClientAuthKey.getInstance(), new ICheckPwdListener() {
            @Override
            public void onError(int type, int errorCode, String errorMsg) {
                registering = false;
                clearCheckPwdLoading();
                ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, type, errorCode, errorMsg));
            }

            @Override
            public void onSuccess() {
                // On success the flag and loading dialog are left as they are; registerListener
                // clears them when the register call finishes.
                submitRegisterRequest();
            }
        });
        checkPwd.check(phoneNumber, view.getNewPassword());
    }

    public final LoadingDialog.DialogDismissListener checkPwdDismissListener = new LoadingDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            registering = false;
        }
    };

    /**
     * Reads the password and code from the view again at submit time, and sends the icon size and
     * info fields set in onRestoreState.
     */
    public final void submitRegisterRequest() {
        if (downSmsRegister == null) {
            downSmsRegister = new DownSmsRegister(callback, ClientAuthKey.getInstance(), registerListener);
        }
        if (downSmsRegister != null) {
            downSmsRegister.register(countryCode + phoneNumber, view.getNewPassword(), view.getSmsCode(), headIconSize,
                    userInfoFields);
        }
    }

    /**
     * Each callback clears registering and the loading dialog, so the register button is usable
     * again after any outcome.
     */
    public final IRegisterListener registerListener = new IRegisterListener() {

        @Override
        public void onRegError(int type, int error_code, String msg) {
            registering = false;
            clearCheckPwdLoading();
            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, type, error_code, msg));
            // The toast is shown either way; the failure stat event is sent only when there is no
            // callbackListener or it returns false.
            if (callbackListener != null && callbackListener.onStatus(type, error_code, msg)) {

            } else {
                HashMap<String, String> labels = new HashMap<String, String>();
                labels.put("error", "onSmsCodeError : errorcode=" + error_code + ",errorType=" + type + ",errorMsg=" + msg);
                QHStatManager.getInstance().onEvent("mobileSms_submitFail_jk", labels);
            }
        }

        @Override
        public void onRegNeedCaptcha() {
            registering = false;
            clearCheckPwdLoading();
        }

        @Override
        public void onRegNeedSlideCaptcha() {
            registering = false;
            clearCheckPwdLoading();
            // The scene "register" makes the captcha result re-run the whole check and
            // registration chain.
            showCaptchaWebViewFor("register");
        }

        @Override
        public void onRegSuccess(UserTokenInfo info) {
            registering = false;
            // The returned account name is replaced by the masked full number before the info is
            // passed on.
            info.u = MaskUtils.maskPhone(countryCode + phoneNumber);
            clearCheckPwdLoading();
            // The login type recorded for the leak warning depends only on whether the country
            // code is exactly "+86".
            if ("+86".equals(countryCode)) {
                new LeakWarningDialog(callback).setLoginType("default_360");
            } else {
                new LeakWarningDialog(callback).setLoginType("PhonePwd");
            }
            if (loginHelper != null) {
                loginHelper.save(new LastLoginInfo(phoneNumber, country));
            }
            // A callbackListener that returns true takes over the result; otherwise the presenter
            // finishes with the info itself and logs the success event.
            if (callbackListener != null && callbackListener.onLoginSuccess(callback, info)) {

            } else {
                callback.finishWithAccountResult(info);
                QHStatManager.getInstance().onEvent("mobileSms_submitSuccess_jk");
            }
        }

        @Override
        public void onRegWrongCaptcha(int type, int error_code, String msg) {
            registering = false;
            clearCheckPwdLoading();
        }
    };

    public final void clearCheckPwdLoading() {
        DialogUtil.dismissDialog(callback, checkPwdLoading);
    }

    /**
     * The old observer is removed before a new one is registered, so repeat sends do not stack
     * observers. The fill callback checks view because it can fire after the view is gone.
     */
    public final void startSmsCountDown() {
        CountdownUtils.unregisterObserver(callback, smsReceiver);
        smsReceiver = CountdownUtils.registerObserver(callback, new SmsCodeObserver.SmsCodeListener() {
            @Override
            public void fillSmsCode(String smsCode) {
                if (view != null) {
                    view.fillSmsCodeET(smsCode);
                }
            }
        });
        view.showSendSmsCountDown120s();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 restarts the countdown whatever its result code is.
        if (requestCode == 11) {
            startSmsCountDown();
        }
        // The slide-captcha token and vd are stored for sendSmsCode, then captchaScene decides
        // whether to register again or send again.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            String token = data.getStringExtra("token");
            String vd = data.getStringExtra("vd");
            this.token = token;
            this.verifyData = vd;

            if ("register".equals(captchaScene)) {
                checkPasswordRequest();
            } else {
                if (voiceCodeEnabled) {
                    showSmsRetryDialog();
                } else {
                    sendSmsCode(false);
                }
            }
        }
    }

    /**
     * Reads every argument this presenter uses and starts the countdown, so it must run before
     * either button flow.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        this.savedArgs = savedInstanceState;
        // If the stored listener is missing or of the wrong type, callbackListener becomes null,
        // and every use below checks for null.
        try {
            callbackListener = (ResultListener2) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }

        headIconSize = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headIconSize)) {
            headIconSize = CoreConstant.HeadType.DEFAULT;
        }
        userInfoFields = savedInstanceState.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        loginHelper = new LoginTypeProvider(callback);
        accountConfig = new CountryLocale(callback);
        // 整理手机号和语音功能的信息
        {
            phoneNumber = savedInstanceState.getString("key.sms.mobile", "");

            // The country is taken from the bundle first, then from the configured country code
            // with a generic pattern, then from the default country. countryCode always comes from
            // the chosen country.
            if (savedInstanceState.getParcelable("key.sms.country") != null) {
                this.country = (Country) savedInstanceState.getParcelable("key.sms.country");
                this.countryCode = country.getCountryCode();
            } else if (!TextUtils.isEmpty(accountConfig.getCountryCode())) {
                // This pattern accepts optional whitespace followed by 5 to 15 digits.
                this.country = new Country("", accountConfig.getCountryCode(), "\\s*[0-9]{5,15}", "");
                this.countryCode = country.getCountryCode();
            } else {
                this.country = CountryStore.defaultCountry(callback);
                this.countryCode = country.getCountryCode();
            }

            voiceCodeEnabled = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);
            TextUtils.isEmpty(accountConfig.getCountryCode());

        }
        // 整理验证码的信息
        {
            captchaUserCode = savedInstanceState.getString("key.sms.captcha_uc");
            captchaSessionCode = savedInstanceState.getString("key.sms.captcha_sc");
            // A non-null vt here makes the first send use the two-argument form, unless a slide
            // token is present.
            verifyToken = savedInstanceState.getString("key.sms.vt");
        }
        // 启动短信验证的后台任务
        {
            // The observer and countdown start as soon as state is restored, before any send from
            // this screen.
            startSmsCountDown();

        }
    }

    @Override
    public void clearReferences() {

        DialogUtil.dismissDialogNoContext(sendSmsLoading);
        DialogUtil.dismissDialogNoContext(checkPwdLoading);
        CountdownUtils.unregisterObserver(callback, smsReceiver);
        CountdownUtils.cancelTimer();
        DialogUtil.dismissDialogNoContext(errorDialog);
        super.clearReferences();
    }

    @Override
    public void onStart2() {
        super.onStart2();

        view.setSendSmsListener(new Action() {
            @Override
            public void call() {
                if (voiceCodeEnabled) {
                    showSmsRetryDialog();
                } else {
                    sendSmsCode(false);
                }
                QHStatManager.getInstance().onEvent("mobileSms_sendCode_button");
            }
        });

        view.setRegisterAction(new Action() {
            @Override
            public void call() {
                checkPasswordRequest();

                QHStatManager.getInstance().onEvent("mobileSms_submit_button");
            }
        });

    }
}
