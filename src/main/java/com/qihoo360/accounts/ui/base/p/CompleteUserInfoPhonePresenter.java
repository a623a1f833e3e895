/*
 * Drives the screen where a user who signed in through a third-party platform adds a phone number,
 * or skips it, to finish their account. The send-code action checks the typed number with
 * CheckPhone, requests an SMS code, and then opens either the SMS verify screen or the captcha
 * screen, passing along the platform credentials read in onRestoreState. The skip action posts the
 * OAuth login RPC, and a successful result is handed to PasswordWarningPresenter. The flags
 * checkingPhone and requesting block repeat taps while a call is pending; the hide methods and the
 * timed-dialog dismiss listeners clear them.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPhone;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.model.Country;

import app.host.StringIds;
import app.ui.inflate.ResourceUtils;
import account.widget.LoadingDialog;
import account.ui.LoginSuccessInfo;
import core.presenter.Action;
import account.ui.CaptchaScene;
import account.ui.CountryLocale;
import account.ui.LeakWarningDialog;
import account.ui2.PhoneCountryView;
import account.ui.CountryStore;
import account.ui.DialogUtil;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;
import account.ui.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 完善用户信息手机号
 */

public class CompleteUserInfoPhonePresenter extends
        BaseLoginPresenter<PhoneCountryView> {

    /**
     * Used to validate the typed number with its pattern and to prefix it with its country code.
     * It starts as the default country and may be replaced by the locale lookup or by the
     * country-selection result.
     */
    public Country country;

    /**
     * Read from the arguments; it decides whether the country selector is shown and whether a
     * selection result is accepted.
     */
    public boolean supportOversea;

    /**
     * Created on the first check and reused after that, so every check reports to the same
     * checkPhoneListener.
     */
    public CheckPhone checkPhone;

    public PasswordWarningPresenter resultHandler;

    /**
     * Country code plus typed number from the last SMS send; comparing against it tells
     * sendSmsCode when the number changed.
     */
    public String fullPhoneNumber;

    /**
     * The vt value from the last successful SMS send, forwarded to the SMS verify screen.
     */
    public String verifyToken;

    /**
     * These stay empty strings only if reading the bundle throws; a missing key makes getString
     * return null instead.
     */
    public String accessToken = "";
    public String openId = "";
    public String platformName = "";

    public String headType = CoreConstant.HeadType.DEFAULT;

    public String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;

    /**
     * The value "2" hides the skip button.
     */
    public String socializeSetUserInfo;
    public LoadingDialog checkPhoneDialog;
    public LoadingDialog requestDialog;

    /**
     * Number captured when a login request carrying a mobile is sent; the success handler builds
     * the display name from it.
     */
    public String phoneNumber;
    /**
     * Guards against re-entry: checkingPhone covers the check-and-send step, requesting covers the
     * login RPC.
     */
    public boolean checkingPhone;
    public boolean requesting;

    public CountryLocale regionLocator;

    @Override
    public void onRestoreState(Bundle onSavedStateArgs) {
        super.onRestoreState(onSavedStateArgs);
        // Sets the default country first, so country is non-null even when the locale gives no
        // code.
        country = CountryStore.defaultCountry(callback);
        try {
            accessToken = onSavedStateArgs.getString("_quc_subpage_access_token");
            openId = onSavedStateArgs.getString("_quc_subpage_open_id");
            platformName = onSavedStateArgs.getString("_quc_subpage_platform_name");
        } catch (Exception e) {
            // ignore
        }
        // Each missing or empty field falls back to a default. For fields, the lookup order is
        // oauth_user_info_fields, then user_info_fields, then the default.
        headType = onSavedStateArgs.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        userInfoFields = onSavedStateArgs.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = onSavedStateArgs.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        socializeSetUserInfo = onSavedStateArgs.getString("socialize_login_set_userinfo");

        // The skip button is shown unless socialize_login_set_userinfo is "2" or the caller
        // requires the info to be set.
        int jumpVisibility = View.VISIBLE;
        if ("2".equals(socializeSetUserInfo)) {
            jumpVisibility = View.GONE;
        }
        if (onSavedStateArgs.getBoolean("_quc_subpage_must_set_info", false)) {
            jumpVisibility = View.GONE;
        }


        supportOversea = onSavedStateArgs.getBoolean("support_oversea_type");
        view.showCountrySelectView(supportOversea);
        // 如果是支持国际化的接口，初始化区域
        regionLocator = new CountryLocale(callback);
        // When the locale yields a code, the country becomes a nameless Country whose pattern
        // accepts 5 to 15 digits, optionally led by whitespace. For example, "12345678" passes and
        // "1234" fails.
        if (!TextUtils.isEmpty(regionLocator.getCountryCode())) {
            country = new Country("", regionLocator.getCountryCode(), "\\s*[0-9]{5,15}", "");
            view.showCountry(country.getCountryCode(), country.getCountryName());
        }
        view.setJumpBtnVisibility(jumpVisibility);
    }

    @Override
    public void clearReferences() {
        // Dismisses both loading dialogs before the base class drops its references, so neither
        // outlives the screen.
        DialogUtil.dismissDialogNoContext(requestDialog);
        DialogUtil.dismissDialogNoContext(checkPhoneDialog);
        super.clearReferences();
    }

    @Override
    public void onStart2() {
        super.onStart2();
        view.setSendSmsCodeListener(new Action() {

            @Override
            public void call() {
                verifyPhoneNumber();
            }
        });
        view.setJumpClickListener(new Action() {

            @Override
            public void call() {
                submitUserInfo("1");
            }
        });

        view.setSelectCountryListener(new Action() {

            @Override
            public void call() {
                // Request code 17 is the one onActivityResult checks for the selected country.
                navigate("qihoo_account_select_country", null, 17);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is ignored unless the user confirmed and oversea support is on, so the locale
        // or default country stays in place otherwise.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK
                && supportOversea) {
            country = data.getParcelableExtra("data");
            view.showCountry(country.getCountryCode(), country.getCountryName());
        }
    }

    /**
     * 检测手机号码
     */
    public final void verifyPhoneNumber() {
        // The keyboard is hidden even when the method returns early below.
        KeyboardUtils.hideSoftInput(callback);
        if (view == null) {
            return;
        }
        if (checkingPhone) {
            return;
        }
        final String phoneNumber = view.getPhoneNumber();
        final String countryCode = view.getCountryCode();
        // A failed validation returns before checkingPhone is set, so the user can correct the
        // number and retry at once.
        if (!InputValidator.checkPhone(callback, phoneNumber, countryCode,
                country.getPattern())) {
            return;
        }
        checkingPhone = true;
        // The timed dialog calls checkPhoneDialogListener when it closes on its own, which clears
        // checkingPhone.
        checkPhoneDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback,
                5, checkPhoneDialogListener);
        if (checkPhone == null) {
            checkPhone = new CheckPhone(callback,
                    ClientAuthKey.getInstance(),
                    checkPhoneListener);
        }
        checkPhone.check(countryCode, phoneNumber);
    }

    public final ICheckPhoneListener checkPhoneListener = new ICheckPhoneListener() {

        // The check dialog stays up through the SMS request; sendSmsListener hides it whichever
        // way that request ends.
        @Override
        public void onSuccess() {
            sendSmsCode();
        }

        // An unknown check result is treated as a pass, and the SMS send goes ahead.
        @Override
        public void onResultUnKnow() {
            onSuccess();
        }

        @Override
        public void onError(int codeType, int code, String msg) {
            hideCheckPhoneDialog();
            ToastManager.getInstance().show(callback, msg);
        }
    };

    public final void hideCheckPhoneDialog() {
        checkingPhone = false;
        DialogUtil.dismissDialog(callback, checkPhoneDialog);
    }

    // 发送短信验证码的监听
    public final ISendSmsCodeListener sendSmsListener = new ISendSmsCodeListener() {

        // Each outcome below first calls hideCheckPhoneDialog, which releases the checkingPhone
        // guard.
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo coreResult) {
            hideCheckPhoneDialog();
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback,
                    StringIds.smsCodeSent));
            verifyToken = coreResult.vt;
            showSmsVerify(country, view.getPhoneNumber(), verifyToken);
        }

        // Needing a captcha, needing a slide captcha and a wrong captcha all lead to the same
        // captcha screen.
        @Override
        public void onSmsCodeNeedCaptcha() {
            hideCheckPhoneDialog();
            showCaptchaVerify(country, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            hideCheckPhoneDialog();
            showCaptchaVerify(country, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            hideCheckPhoneDialog();
            showCaptchaVerify(country, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeError(int codeType, int code, String msg) {
            hideCheckPhoneDialog();
            String errorStr = ErrorMessages.formatErrorMessage(callback, codeType, code, msg);
            ToastManager.getInstance().show(callback, errorStr);
        }
    };

    /**
     * 发送短信验证码
     */
    public final void sendSmsCode() {
        KeyboardUtils.hideSoftInput(callback);
        SendSmsCode sendSms = new SendSmsCode.Builder(callback)
                .clientAuthKey(ClientAuthKey.getInstance())
                .smsScene(CoreConstant.SmsScene.SMS_SCENE_BIND_OAUTH_MOBILE)
                .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .listener(sendSmsListener)
                .build();
        // If the number changed since the last send, for example from the code plus "12345678" to
        // the code plus "12345679", the old verify token is cleared. Resending the same number
        // keeps the token.
        final String currentPhoneNumber = country.getCountryCode() + view.getPhoneNumber();
        if (TextUtils.isEmpty(fullPhoneNumber) || !currentPhoneNumber.equals(fullPhoneNumber)) {
            fullPhoneNumber = currentPhoneNumber;
            verifyToken = null;
        }
        sendSms.send(fullPhoneNumber);
    }

    // 提交第三方获取到的信息的请求监听
    public final IQucRpcListener rpcListener = new IQucRpcListener() {

        @Override
        public void onRpcSuccess(RpcResponseInfo apiResponseInfo) {
            // The flag is cleared first; hideRequestDialog below clears it again and dismisses the
            // dialog.
            requesting = false;
            // The cast holds because the parser in requestOAuthLogin only ever returns a
            // LoginSuccessInfo.
            LoginSuccessInfo successInfo = (LoginSuccessInfo) apiResponseInfo;
            final UserTokenInfo o = successInfo.getUserTokenInfo();
            String maskPhone = MaskUtils.maskPhone(view.getCountryCode() + phoneNumber);
            // With no stored number (a skip), the display name is the nickname, or the username if
            // the nickname is empty. Otherwise it is the masked country code plus the number.
            o.u = TextUtils.isEmpty(phoneNumber) ? (TextUtils.isEmpty(o.mNickname) ? o.mUsername : o.mNickname) : maskPhone;
            o.mPlatformName = platformName;
            new LeakWarningDialog(callback).setLoginType(platformName);
            hideRequestDialog();
            // Created on the first success and reused for later ones.
            if (resultHandler == null) {
                resultHandler = new PasswordWarningPresenter(callback, CompleteUserInfoPhonePresenter.this);
            }
            resultHandler.checkUserToken(o);

        }

        @Override
        public void onRpcError(int errType, int errCode, String errMsg, RpcResponseInfo response) {
            hideRequestDialog();
            // Error handling is left to the base presenter, with no extra arguments.
            handleLoginError(errType, errCode, errMsg, null, 0);
        }
    };

    /**
     * 显示短信二次验证界面的方法
     *
     * @param country     国家区号信息类
     * @param phoneNumber 手机号
     * @param verifyToken 验证码的verify_token
     */
    public final void showSmsVerify(Country country, String phoneNumber, String verifyToken) {
        // Passes the platform name, access token and open id along, so the next screen can finish
        // the OAuth binding.
        Bundle args = SmsVerifyPresenter.createCompleteInfoArgs(CaptchaScene.COMPLETE_INFO, country, phoneNumber, verifyToken,
                platformName, accessToken, openId);
        navigateDefault("qihoo_account_sms_verify_view", args);
    }

    /**
     * 显示图片二次验证界面的方法
     *
     * @param country     国家化信息类国家归属等
     * @param phoneNumber 用户输入的号码
     */
    public final void showCaptchaVerify(Country country, String phoneNumber) {
        Bundle args = CaptchaVerifyPresenter.createCompleteInfoArgs(CaptchaScene.COMPLETE_INFO, country, phoneNumber,
                platformName, accessToken, openId);
        navigateDefault("qihoo_account_sms_captcha_verify_view", args);
    }

    /**
     * 提交OAuth登录的user_info请求
     *
     * @param skip 是否跳过补填信息操作，0-否，1-是
     */
    public final void submitUserInfo(final String skip) {
        KeyboardUtils.hideSoftInput(callback);
        // While a login request is pending, further taps do nothing.
        if (requesting) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("platform", platformName);
        map.put("skip_fill", skip);
        map.put("access_token", accessToken);
        map.put("openid", openId);
        map.put("head_type", headType);
        map.put("fields", userInfoFields);
        // Only "0" validates the number and adds "mobile"; a skip sends the request without a
        // phone.
        if (skip.equals("0")) {
            String phoneNumber = view.getPhoneNumber();
            // A failed validation returns before showRequestDialog, so requesting stays false.
            if (!InputValidator.checkPhone(callback, phoneNumber, view.getCountryCode(), country.getPattern())) {
                return;
            }
            map.put("mobile", country.getCountryCode() + phoneNumber);
        }
        showRequestDialog();
        requestOAuthLogin(map);
    }

    /**
     * 向后台发送rpc请求
     * 此处是登录的请求接口
     */
    public final void requestOAuthLogin(final Map<String, String> args) {
        // A new RPC object is built for each request, all sharing rpcListener.
        QucRpc login = new QucRpc(callback,
                ClientAuthKey.getInstance(),
                rpcListener);
        // Store the typed number before the request, because the success handler reads this field
        // and not the view at send time. It is stored only when a mobile is sent, so a number typed
        // before skipping never becomes the display name.
        phoneNumber = args.containsKey("mobile") ? view.getPhoneNumber() : null;
        // The parser returns a LoginSuccessInfo only when the response parses, and null otherwise.
        login.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, args, null, null, new QucRpc.RpcParserListener() {

            @Override
            public RpcResponseInfo parser(String response) {
                RpcResponseInfo resultInfo = new LoginSuccessInfo();
                if (resultInfo.from(response)) {
                    new LeakWarningDialog(callback).setLoginType(platformName);
                    return resultInfo;
                }
                return null;
            }
        });
    }

    /**
     * 显示对话框
     */
    public void showRequestDialog() {
        // Sets requesting before the dialog appears. The timed dialog calls sendCodeDialogListener
        // when it closes itself, which clears the flag.
        requesting = true;
        requestDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback,
                9, sendCodeDialogListener);
    }

    /**
     * 隐藏对话框
     */
    public void hideRequestDialog() {
        requesting = false;
        DialogUtil.dismissDialog(callback, requestDialog);
    }

    /**
     * Runs when the timed check dialog closes on its own, clearing checkingPhone so the user can
     * try again.
     */
    public final LoadingDialog.DialogDismissListener checkPhoneDialogListener = new LoadingDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            checkingPhone = false;
        }
    };

    /**
     * Runs when the timed request dialog closes on its own, clearing requesting so the user can
     * submit again.
     */
    public final LoadingDialog.DialogDismissListener sendCodeDialogListener = new LoadingDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            requesting = false;
        }
    };

}
