/*
 * Drives the password-reset-by-SMS screen: it restores the phone number, country and tokens from a
 * bundle, then sends a verification code and submits the new password. Sending checks the account
 * over RPC, then sends the code through one of several captcha branches, then starts the countdown
 * and the SMS autofill observer. Resetting validates the input, runs a server-side password check,
 * then calls FIND_ACCOUNT_PWD with the MD5 of the new password. A success turns into a
 * UserTokenInfo that goes to the host listener or finishes the screen. The sendingSms and
 * resetting flags block duplicate requests, and every callback and dismiss listener clears them.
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
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.model.Country;

import app.host.ResultListener2;
import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import account.widget.LoadingDialog;

import account.ui.CountryLocale;
import account.ui.LeakWarningDialog;
import account.ui.LoginTypeProvider;
import account.ui.LastLoginInfo;

import account.ui.CaptchaScene;

import account.ui.CountdownUtils;
import account.ui.DialogClickListener;
import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.InputValidator2;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;
import account.ui.CountryStore;
import account.ui.CustomDialogs;
import account.ui.SmsCodeObserver;
import account.ui.ToastManager;

import account.ui2.ResetSmsView;

import core.presenter.Action;
import core.presenter.BasePresenter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Presenter bound to a ResetSmsView; all fields that the button actions read are filled in
 * onRestoreState, before onStart2 wires the actions.
 */
public class FindPwdPresenter extends BasePresenter<ResetSmsView> {

    public Country country;
    public String mobile;
    public String countryCode;
    /**
     * True from the moment requestSms passes its checks until a send callback, a check-account
     * error or the send loading dialog's dismissal; while true, requestSms returns at once.
     */
    public boolean sendingSms = false;
    /**
     * Restored from "key.sms.vt" and replaced by the vt of each successful send; when set and no
     * slide-captcha result is pending, sendSmsTo resends with it instead of the uc/sc pair.
     */
    public String smsVerifyToken = null;
    public SendSmsCode smsSender;
    /**
     * Filled only by a successful slide-captcha result and cleared again by the first sendSmsTo
     * that uses it.
     */
    public String captchaVd;
    public String captchaToken;
    /**
     * The uc/sc pair from the arguments is used only by the last send branch, when neither a
     * slide-captcha result nor a verify token exists.
     */
    public String captchaUc;
    public String captchaSc;
    public CountryLocale countryLocale;
    public LoginTypeProvider loginTypeProvider;
    public LoadingDialog sendLoadingDialog;
    public LoadingDialog resetLoadingDialog;
    public Bundle arguments;
    public ResultListener2 resultListener;
    /**
     * Sent unchanged as the "autoLogin" request parameter; rpcTag goes to QucRpc as its final
     * argument.
     */
    public String autoLogin = "1";
    public String rpcTag = "user";
    public SmsCodeObserver smsObserver;
    public boolean resetting = false;
    public String headType;
    public String userInfoFields;
    public boolean voiceCodeEnabled = false;
    /**
     * Records the mode of the last requestSms call; it picks the success toast text and sets the
     * voice flag on the sender and in the captcha arguments.
     */
    public boolean voiceRequested = false;
    public String qid;
    public String qParam;
    public String tParam;

    /**
     * Clears sendingSms when the timed send dialog closes, so the send button works again even if
     * no SMS callback ever arrives.
     */
    public final LoadingDialog.DialogDismissListener sendDismissListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sendingSms = false;
            dialog.dismiss();
        }
    };

    /**
     * Each branch first clears sendingSms and closes the send dialog, so any outcome allows a new
     * request.
     */
    public final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMsg) {
            sendingSms = false;
            dismissSendLoading();
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMsg));
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            sendingSms = false;
            dismissSendLoading();
            if (voiceRequested) {
                ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.voiceCodeSent));
            } else {
                ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.smsCodeSent));
            }
            // Keeping vt makes the next resend take the verify-token branch of sendSmsTo.
            smsVerifyToken = info.vt;
            startSmsCountdown();
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sendingSms = false;
            dismissSendLoading();
            // The captcha view is shown with the country and mobile stored at the time of the
            // request.
            showCaptchaDialog(country, mobile);
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sendingSms = false;
            dismissSendLoading();
            showCaptchaDialog(country, mobile);
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.captchaWrong));
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sendingSms = false;
            dismissSendLoading();
            // The slide captcha runs in a separate activity; its result comes back through
            // onActivityResult with request code 10000.
            openCaptcha();
        }
    };

    /**
     * Mirrors sendDismissListener for the reset flow, so a closed dialog unblocks resetPassword.
     */
    public final LoadingDialog.DialogDismissListener resetDismissListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            resetting = false;
        }
    };

    /**
     * Receives the FIND_ACCOUNT_PWD result; both paths clear resetting, which CheckPwd's success
     * path left set.
     */
    public final IQucRpcListener resetRpcListener = new IQucRpcListener() {
        @Override
        public void onRpcSuccess(RpcResponseInfo info) {
            resetting = false;
            dismissResetLoading();

            handleResetSuccess(info);

            QHStatManager.getInstance().onEvent("mobileRePwdSms_submitSuccess_jk");
        }

        @Override
        public void onRpcError(int errorType, int errorCode, String errorMsg, RpcResponseInfo info) {
            resetting = false;
            dismissResetLoading();

            showRpcError(errorType, errorCode, errorMsg);

            HashMap<String, String> map = new HashMap<String, String>();
            // The event payload keeps the raw code, type and message of the failure.
            map.put("error", "onSmsCodeError : errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg=" + errorMsg);
            QHStatManager.getInstance().onEvent("mobileRePwdSms_submitFail_jk", map);
        }
    };

    /**
     * Request code 10000 matches openCaptcha. On RESULT_OK the token and vd are stored and the
     * code is sent directly, skipping checkAccount and the sendingSms guard; with country code
     * "+86" and mobile "1234567" the target is "+861234567".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restarts the countdown for this request code whatever the result code.
        if (requestCode == 241) {
            startSmsCountdown();
        }
        // Result of the slide captcha page
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                captchaToken = data.getStringExtra("token");
                captchaVd = data.getStringExtra("vd");
                sendSmsTo(country.getCountryCode() + mobile);
            }
        }
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        // The bundle is kept as arguments; checkAccount later writes "title" and "url" into it
        // before navigating.
        arguments = bundle;
        try {
            // A missing or wrongly typed listener leaves it null, and onLoginResult then finishes
            // with the account directly.
            resultListener = (ResultListener2) bundle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            resultListener = null;
        }

        // Empty or missing values fall back to the library defaults, which submitReset sends as
        // head_type and fields.
        headType = bundle.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        userInfoFields = bundle.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        loginTypeProvider = new LoginTypeProvider(callback);
        countryLocale = new CountryLocale(callback);
        mobile = arguments.getString("key.sms.mobile", "");

        // The country comes from the parcelable if present, otherwise from the stored locale code
        // with a generic pattern, otherwise from CountryStore's default; countryCode always
        // mirrors the chosen country.
        if (bundle.getParcelable("key.sms.country") != null) {
            country = bundle.getParcelable("key.sms.country");
            countryCode = country.getCountryCode();
        } else {
            if (!TextUtils.isEmpty(countryLocale.getCountryCode())) {
                // Fallback country built from the stored code, accepting 5 to 15 digits
                country = new Country("", countryLocale.getCountryCode(), "\\s*[0-9]{5,15}", "");
                countryCode = country.getCountryCode();
            } else {
                country = CountryStore.defaultCountry(callback);
                countryCode = country.getCountryCode();
            }
        }

        captchaUc = arguments.getString("key.sms.captcha_uc");
        captchaSc = arguments.getString("key.sms.captcha_sc");
        smsVerifyToken = arguments.getString("key.sms.vt");
        voiceCodeEnabled = arguments.getBoolean("qihoo_account_voice_code_enable", false);
        // The countdown and SMS autofill observer start as soon as state is restored, before any
        // send from this screen.
        startSmsCountdown();

        qid = arguments.getString("qihoo_account_qid");
        qParam = arguments.getString("qihoo_account_q");
        tParam = arguments.getString("qihoo_account_t");
    }

    /**
     * Dialogs, the SMS observer and the timer are released before super drops its references, so
     * no callback touches a cleared view.
     */
    @Override
    public void clearReferences() {
        DialogUtil.dismissDialogNoContext(sendLoadingDialog);
        DialogUtil.dismissDialogNoContext(resetLoadingDialog);
        CountdownUtils.unregisterObserver(callback, smsObserver);
        CountdownUtils.cancelTimer();
        super.clearReferences();
    }

    @Override
    public void onStart2() {
        super.onStart2();
        view.setSendSmsListener(new Action() {
            @Override
            public void call() {
                // With voice codes enabled, the user first picks text or voice; otherwise a text
                // SMS is requested directly.
                if (voiceCodeEnabled) {
                    showSmsConfirm();
                } else {
                    requestSms(false);
                }
                QHStatManager.getInstance().onEvent("mobileRePwdSms_sendCode_button");
            }
        });
        view.setResetPasswordListener(new Action() {
            @Override
            public void call() {
                resetPassword();
                QHStatManager.getInstance().onEvent("emailRePwdSms_submit_button");
            }
        });
    }

    public final void dismissSendLoading() {
        DialogUtil.dismissDialog(callback, sendLoadingDialog);
    }

    public final void dismissResetLoading() {
        DialogUtil.dismissDialog(callback, resetLoadingDialog);
    }

    /**
     * The voice flag is stored before the guards, so it changes even when the call returns early.
     */
    public final void requestSms(boolean voice) {
        voiceRequested = voice;
        KeyboardUtils.hideKeyboard(callback);

        if (sendingSms || country == null) {
            return;
        }

        // The phone is validated against the country's pattern; for the locale fallback that
        // pattern allows 5 to 15 digits with leading spaces.
        if (!InputValidator.checkPhone(callback, mobile, countryCode, country.getPattern())) {
            return;
        }

        sendingSms = true;
        // Dismissing this timed dialog triggers sendDismissListener, which clears sendingSms
        // again.
        sendLoadingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, sendDismissListener);

        // The full account is the country code joined directly to the mobile; the SMS is sent only
        // after checkAccount succeeds.
        checkAccount(country.getCountryCode() + mobile);
    }

    public final void openCaptcha() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", qParam);
        intent.putExtra("T", tParam);
        intent.putExtra("qid", qid);
        // Request code 10000 routes the captcha result back to onActivityResult; Q, T and qid come
        // from the restored arguments.
        callback.startActivityForHandler(this, intent, 10000);
    }

    public final void showSmsConfirm() {
        CustomDialogs.getInstance().showTitledDialog(
                callback,
                ResourceUtils.getString(callback, StringIds.smsChoiceTitle),
                ResourceUtils.getString(callback, StringIds.smsChoiceMessage),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int buttonType) {
                        // Button 1 leads to the voice confirmation and button 0 sends a text SMS;
                        // any other type leaves the dialog open.
                        switch (buttonType) {
                            case 1:
                                dialog.dismiss();
                                showVoiceConfirm();
                                break;
                            case 0:
                                dialog.dismiss();
                                requestSms(false);
                                break;
                        }
                    }
                },
                ResourceUtils.getString(callback, StringIds.smsChoiceFirstOption),
                ResourceUtils.getString(callback, StringIds.smsChoiceSecondOption)
        );
    }

    public final void showVoiceConfirm() {
        CustomDialogs.getInstance().showTitledDialog(
                callback,
                ResourceUtils.getString(callback, StringIds.voiceChoiceTitle),
                ResourceUtils.getString(callback, StringIds.voiceChoiceMessage),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int buttonType) {
                        // Button 0 requests a voice code; button 1 only closes the dialog without
                        // sending.
                        switch (buttonType) {
                            case 1:
                                dialog.dismiss();
                                break;
                            case 0:
                                dialog.dismiss();
                                requestSms(true);
                                break;
                        }
                    }
                },
                ResourceUtils.getString(callback, StringIds.voiceChoiceFirstOption),
                ResourceUtils.getString(callback, StringIds.voiceChoiceSecondOption)
        );
    }

    public final void sendSmsTo(String to) {
        // The sender is built once and reused, so its scene, condition and listener stay fixed;
        // only the voice flag is refreshed on each call.
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(callback)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_FINDPWD)
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .listener(smsCodeListener)
                    .build();
        }
        smsSender.setVoiceEnable(voiceRequested);

        // Priority: a pending slide-captcha result, then the verify token, then the uc/sc pair.
        // The captcha values are cleared after use, so a later resend does not reuse them.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            smsSender.send(to, captchaVd, captchaToken, "YOUR_CAPTCHA_APP_ID", smsVerifyToken);
            captchaToken = null;
            captchaVd = null;
        } else if (smsVerifyToken != null) {
            smsSender.send(to, smsVerifyToken);
        } else {
            smsSender.send(to, captchaSc, captchaUc);
        }
    }

    public final void startSmsCountdown() {
        // Unregistering first keeps at most one observer, so a received code is not filled twice.
        CountdownUtils.unregisterObserver(callback, smsObserver);
        smsObserver = CountdownUtils.registerObserver(callback, new SmsCodeObserver.SmsCodeListener() {
            @Override
            public void fillSmsCode(String smsCode) {
                // The observer can fire after the view detaches, hence the null check before
                // filling.
                if (view != null) {
                    view.fillSmsCodeET(smsCode);
                }
            }
        });
        view.showSendSmsCountDown120s();
    }

    public final void resetPassword() {
        KeyboardUtils.hideKeyboard(callback);
        // Returns early while a reset is running or no country is known; the keyboard is hidden
        // even then.
        if (view == null || resetting || country == null) {
            return;
        }
        if (!InputValidator.checkPhone(callback, mobile, countryCode, country.getPattern())) {
            return;
        }
        final String smsCode = view.getSmsCode();
        // voiceCodeEnabled is passed to the empty-input check together with the code.
        if (!EmptyInputChecker.checkNotEmptyOr(callback, smsCode, voiceCodeEnabled)) {
            return;
        }
        final String newPassword = view.getNewPassword();
        if (!InputValidator2.checkPasswordFormat(callback, newPassword)) {
            return;
        }

        // resetting stays true through CheckPwd's success and is cleared only by resetRpcListener
        // or the dialog's dismissal.
        resetting = true;
        resetLoadingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, resetDismissListener);
        new CheckPwd(callback, ClientAuthKey.getInstance(), new ICheckPwdListener() {
            @Override
            public void onSuccess() {
                submitReset(newPassword, smsCode);
            }

            @Override
            public void onError(int errorNo, int httpCode, String errorMsg) {
                resetting = false;
                dismissResetLoading();
                ToastManager.getInstance().show(callback,
                        ErrorMessages.formatErrorMessage(callback, errorNo, httpCode, errorMsg));
            }
        }).check(mobile, newPassword);
    }

    /**
     * Sends the full account (country code plus mobile), the SMS code and an MD5 digest of the new
     * password rather than the plain text.
     */
    public final void submitReset(final String newPassword, final String smsCode) {
        new QucRpc(callback, ClientAuthKey.getInstance(), resetRpcListener)
                .request(ApiMethodConstant.FIND_ACCOUNT_PWD, new HashMap<String, String>() {
                    {
                        put("account", countryCode + mobile);
                        put("smscode", smsCode);
                        put("newpwd", MD5Util.getMD5code(newPassword));
                        put("autoLogin", autoLogin);
                        put("head_type", headType);
                        put("fields", userInfoFields);
                    }
                }, null, null, null, rpcTag);
    }

    public final UserTokenInfo parseUserToken(String accountName, RpcResponseInfo info) {
        // A response without a JSON body sends the user back and returns null, which onLoginResult
        // ignores.
        if (info.getJsonObject() == null) {
            callback.goBack();
            return null;
        }
        UserJsonInfo userJsonInfo = new UserJsonInfo("user");
        userJsonInfo.from(info.getOriginalData());
        userJsonInfo.updateUserCookie(info.getCookies());
        // The token is built from the raw response data and its cookies and is labelled with the
        // masked form of the account.
        return userJsonInfo.toUserTokenInfo(MaskUtils.maskPhone(accountName));
    }

    public final void handleResetSuccess(RpcResponseInfo info) {
        String accountName = countryCode + mobile;
        UserTokenInfo result = parseUserToken(accountName, info);
        onLoginResult(result);
    }

    /**
     * Saves the mobile and country as the last login, then gives the host listener the first
     * chance; when it is absent or returns false, the screen finishes with the account.
     */
    public final void onLoginResult(UserTokenInfo info) {
        if (info == null) {
            return;
        }
        // "+86" maps to login type "default_360"; every other country code maps to "PhonePwd".
        if ("+86".equals(countryCode)) {
            LeakWarningDialog l = new LeakWarningDialog(callback);
            l.setLoginType("default_360");
        } else {
            LeakWarningDialog l = new LeakWarningDialog(callback);
            l.setLoginType("PhonePwd");
        }
        if (loginTypeProvider != null) {
            loginTypeProvider.save(new LastLoginInfo(mobile, country));
        }
        if (resultListener == null || !resultListener.onAccountSelected(callback, info)) {
            callback.finishWithAccount(info);
        }
    }

    /**
     * Used only for check-account failures; for codes 1660 and 1105 the server message is replaced
     * by a local string before formatting.
     */
    public final void handleRpcError(int errorType, int errorCode, String errorMsg) {
        if (errorCode == 1660 || errorCode == 1105) {
            errorMsg = ResourceUtils.getString(callback, StringIds.accountCheckFailed);
        }
        ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMsg));
    }

    /**
     * Used by the reset RPC; it formats the server error without substitution.
     */
    public final void showRpcError(int errorType, int errorCode, String errorMsg) {
        ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMsg));
    }

    public final void showCaptchaDialog(Country c, String mobile) {
        // Arguments for the captcha verify screen in the FINDPWD scene: marked as coming from
        // verification, with the current voice mode and the FINDPASSMS verify mode.
        Bundle args = CaptchaVerifyPresenter.createMobileArgs(CaptchaScene.FINDPWD, c, mobile);
        args.putBoolean("key.source.verify", true);
        args.putBoolean("key.need.voice", voiceRequested);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASSMS.name());
        view.showCaptchaView(args);
    }

    /**
     * Sends CHECK_ACCOUNT with the trimmed account. On success sendSmsTo runs and sendingSms stays
     * true until smsCodeListener reports; on error the flag is cleared here.
     */
    public final void checkAccount(final String account) {
        new QucRpc(callback, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                sendSmsTo(account);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMsg, RpcResponseInfo info) {
                sendingSms = false;
                dismissSendLoading();
                // The server asks to continue on a web page described in "errdetail"
                if (errorCode == 1040503) {
                    // The cast holds because the parser passed below always builds an
                    // ErrorDetailResponse.
                    ErrorDetailResponse errDetailResponse = (ErrorDetailResponse) info;
                    arguments.putString("title", ErrorDetail.getTitle(errDetailResponse.errDetail));
                    arguments.putString("url", ErrorDetail.getJumpTo(errDetailResponse.errDetail));
                    navigateDefault("qihoo_account_web_view", arguments);
                } else {
                    handleRpcError(errorType, errorCode, errorMsg);
                }
            }
        }).request(ApiMethodConstant.CHECK_ACCOUNT,
                new HashMap<String, String>() {{
                    put("account", account.trim());
                }}, null, null, new QucRpc.RpcParserListener() {
                    @Override
                    public RpcResponseInfo parser(String originData) {
                        ErrorDetailResponse errorDetailResponse;
                        errorDetailResponse = new ErrorDetailResponse();
                        errorDetailResponse.from(originData);
                        return errorDetailResponse;
                    }
                });
    }


    /**
     * After the base parsing an ErrorDetail is always created, so errDetail is never null once
     * from has run.
     */
    public class ErrorDetailResponse extends RpcResponseInfo {
        public ErrorDetail errDetail;

        @Override
        public void from(JSONObject obj) {
            super.from(obj);
            errDetail = new ErrorDetail();
            errDetail.parse(obj.optJSONObject("errdetail"));
        }
    }

    public class ErrorDetail {
        public String jumpTo;
        public String title;

        /**
         * A missing "errdetail" object leaves both fields null; a present object with a missing
         * key yields an empty string through optString.
         */
        public void parse(JSONObject errdetail) {
            if (errdetail != null) {
                jumpTo = errdetail.optString("jump_to");
                title = errdetail.optString("title");
            }
        }

        /**
         * Returns the jump_to value that checkAccount puts into the "url" argument.
         */
        public static String getJumpTo(ErrorDetail errDetail) {
            return errDetail.jumpTo;
        }

        /**
         * Returns the title that checkAccount puts into the "title" argument.
         */
        public static String getTitle(ErrorDetail errDetail) {
            return errDetail.title;
        }
    }
}
