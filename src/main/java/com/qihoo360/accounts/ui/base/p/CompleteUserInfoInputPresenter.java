/*
 * Drives the step that binds a phone number while completing a third-party account's profile. It
 * sends an SMS code, handles the captcha detours that sending may require, then submits the
 * platform token with the number or with a skip flag. onRestoreState must run first: it loads the
 * platform token, openid, field and header settings, the captcha parameters and a default country,
 * then wires the view's buttons. sendSmsCode routes each SMS outcome to the code-entry view, an
 * image-captcha view or a slide-captcha activity, whose result comes back through onActivityResult
 * and triggers a resend. The smsSending and rpcRunning flags block duplicate requests; they are
 * reset by the cancel methods, by the dialog dismiss listeners or when the login request succeeds.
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
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.model.Country;

import core.presenter.Action;

import account.ui.CaptchaScene;

import account.widget.LoadingDialog;

import app.host.StringIds;

import java.util.HashMap;
import java.util.Map;

import account.ui.LoginSuccessInfo;

import account.ui.CountryLocale;
import account.ui.LeakWarningDialog;
import account.ui.ValueProvider;

import app.ui.inflate.ResourceUtils;

import account.ui.CountryStore;
import account.ui.DialogUtil;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;
import account.ui.ToastManager;

import account.ui2.PhoneInputView;

/**
 * 此类用于补充资料，申请绑定手机时，绑定手机
 */
public class CompleteUserInfoInputPresenter extends BaseLoginPresenter<PhoneInputView> {

    /**
     * Receives the outcome of the login request made in requestLogin. A success response whose
     * error message is empty is treated as a login: its token info gets a display account and
     * platform name and is passed to the PasswordWarningPresenter. A non-empty message or an RPC
     * error clears the loading state and shows the message.
     */
    public final IQucRpcListener rpcListener = new IQucRpcListener() {
        @Override
        public void onRpcSuccess(RpcResponseInfo responseInfo) {
            rpcRunning = false;
            // The cast holds because the parser in requestLogin only ever returns LoginSuccessInfo
            // or null.
            LoginSuccessInfo loginSuccessInfo = (LoginSuccessInfo) responseInfo;

            if (TextUtils.isEmpty(loginSuccessInfo.getErrorMessage())) {
                UserTokenInfo userTokenInfo = loginSuccessInfo.getUserTokenInfo();

                // The mask joins the country code the view shows when the response arrives with
                // the number captured when the request was sent.
                String mobileMask = MaskUtils.maskPhone(CompleteUserInfoInputPresenter.this.view.getCountryCode() + phoneNumber);
                userTokenInfo.mDisplayAccount = TextUtils.isEmpty(phoneNumber) ? (TextUtils.isEmpty(userTokenInfo.mNickname) ? userTokenInfo.mUsername
                        : userTokenInfo.mNickname) : mobileMask;
                userTokenInfo.mPlatformName = platformName;
                LeakWarningDialog dialog = new LeakWarningDialog(callback);
                dialog.setLoginType(platformName);


                // The helper is created on the first successful login and reused for later ones.
                if (userInfoHelper == null) {
                    userInfoHelper = new PasswordWarningPresenter(callback, CompleteUserInfoInputPresenter.this);
                }

                userInfoHelper.checkUserToken(userTokenInfo);
            } else {
                cancelRpc();
                ToastManager.getInstance().show(callback, loginSuccessInfo.getErrorMessage());
            }
        }

        @Override
        public void onRpcError(int errorCode, int errorOrigin, String errorMessage, RpcResponseInfo rpcResponseInfo) {
            cancelRpc();
            // Only the code, origin and message are known here, so the last two arguments are
            // passed as null and 0.
            handleLoginError(errorCode, errorOrigin, errorMessage, null, 0);
        }
    };
    public final int requestCode = 1037;
    /**
     * Every callback first calls cancelSms, so the flag and the loading dialog are cleared before
     * any toast or navigation.
     */
    public final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo downSmsResultInfo) {
            cancelSms();
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.SMS_SENT));
            // The returned vt is kept so that a resend to the same number and the later submit can
            // both carry it.
            verifyToken = downSmsResultInfo.vt;
            openVerifyView(country, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeError(int errorCode, int errorOrigin, String errorMessage) {
            cancelSms();
            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, errorCode, errorOrigin, errorMessage));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            cancelSms();
            // An image captcha is needed, so the captcha view opens for the number currently typed
            // in the view.
            openCaptchaView(country, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            cancelSms();
            // Slide-captcha results come back in onActivityResult under request code 10000, which
            // then calls sendSmsCode again.
            openCaptchaWebView();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            cancelSms();
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.WRONG_CAPTCHA));
            openCaptchaView(country, view.getPhoneNumber());
        }
    };
    public Country country;
    // 平台授权字符串
    public String accessToken;
    // 平台用户 id
    public String openId;
    public String platformName;
    // 参考CoreConstant.HeadType
    public String headType = CoreConstant.HeadType.DEFAULT;
    public String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    public String socializeSetUserInfo;
    // 滑动验证码页面使用
    public String captchaQid, captchaQ, captchaT;
    public PasswordWarningPresenter userInfoHelper;
    public LoadingDialog smsDialog;
    public LoadingDialog rpcDialog;
    public String phoneNumber;
    /**
     * 是否显示国际号码选择，默认关掉。
     */
    public boolean supportOverseaType = false;
    // 验证码，用于提交接口使用
    public String verifyToken;
    // 全手机号码，用于发送验证码使用
    public String fullPhoneNumber;
    // 滑动验证码结果
    public String captchaToken;
    public String captchaVd;
    // loading框消失监听
    public final LoadingDialog.DialogDismissListener smsCancelListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            smsSending = false;
        }
    };
    /**
     * Same role as smsCancelListener, but for the submit dialog and rpcRunning.
     */
    public final LoadingDialog.DialogDismissListener rpcCancelListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            rpcRunning = false;
        }
    };
    /**
     * 是否正在发送验证码
     */
    public boolean smsSending;
    /**
     * 是否正在提交数据到服务器
     */
    public boolean rpcRunning;

    public final void cancelSms() {
        smsSending = false;
        DialogUtil.dismissDialog(callback, smsDialog);
    }

    public void cancelRpc() {
        rpcRunning = false;
        DialogUtil.dismissDialog(callback, rpcDialog);
    }

    // 发送短信验证码
    public final void sendSmsCode() {
        // The keyboard is hidden before the early returns, so it closes even when nothing is sent.
        KeyboardUtils.hideKeyboard(callback);

        if (view == null) {
            return;
        }

        // 防刷逻辑
        if (smsSending) {
            return;
        }
        String phoneNumber = view.getPhoneNumber();
        // Requires country to be non-null, which onRestoreState guarantees. A number that fails
        // validation returns before the flag is set.
        if (!InputValidator.checkPhone(callback, phoneNumber, view.getCountryCode(), country.getPattern())) {
            return;
        }

        //发送验证码调用loading画面
        smsSending = true;
        smsDialog = account.ui.LoadingDialog.getInstance()
                .showTimedDialog(callback, 4, smsCancelListener);

        SendSmsCode internalSmsCode = new SendSmsCode.Builder(callback)
                .clientAuthKey(ClientAuthKey.getInstance())
                .smsScene(CoreConstant.SmsScene.SMS_SCENE_BIND_OAUTH_MOBILE)
                .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .listener(smsCodeListener)
                .build();

        // 手机号变化时，之前的vt作废
        String mobile = country.getCountryCode() + phoneNumber;
        // For example, the first send stores the full number and clears vt; a second send to the
        // same number keeps vt; once the user edits the number, the stored number is replaced and
        // the old vt is dropped.
        if (TextUtils.isEmpty(fullPhoneNumber) || !mobile.equals(fullPhoneNumber)) {
            fullPhoneNumber = mobile;
            verifyToken = null;
        }

        // The slide-captcha token and vd are set only in onActivityResult, and nothing here clears
        // them. Once both are present, every later send in this presenter attaches them along with
        // the vt.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils.isEmpty("YOUR_APP_ID")) {
            // 有滑动验证码结果时一起提交
            internalSmsCode.send(fullPhoneNumber, captchaVd, captchaToken, "YOUR_APP_ID", verifyToken);
        } else {
            internalSmsCode.send(fullPhoneNumber, verifyToken);
        }
    }

    /**
     * Opens the slide-captcha page with the Q, T and qid values read in onRestoreState. Request
     * code 10000 is the value onActivityResult checks.
     */
    public final void openCaptchaWebView() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", captchaQ);
        intent.putExtra("T", captchaT);
        intent.putExtra("qid", captchaQid);
        callback.startActivityForHandler(this, intent, 10000);
    }

    /**
     * The skip value is "1" from the jump button, which submits without a number. "0" validates
     * and sends the phone number, and the vt when one exists. A null skip would throw at the
     * equals check.
     */
    public final void submitUserInfo(String skip) {
        KeyboardUtils.hideKeyboard(callback);

        if (view == null) {
            return;
        }

        // rpcRunning is set by showRpcLoading, so a second submit is ignored until the request
        // ends or the dialog is dismissed.
        if (rpcRunning) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", platformName);
        params.put("skip_fill", skip);
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("head_type", headType);
        params.put("fields", userInfoFields);

        // 跳过的话，不用管输入
        if (skip.equals("0")) {
            //向页面获取手机号输入
            String phoneNumber = CompleteUserInfoInputPresenter.this.view.getPhoneNumber();
            if (!InputValidator.checkPhone(callback, phoneNumber, view.getCountryCode(), country.getPattern())) {
                return;
            }

            // The mobile is built the same way as fullPhoneNumber in sendSmsCode, from the country
            // code and the typed number, so it matches the number the vt was issued for.
            params.put("mobile", country.getCountryCode() + phoneNumber);
            //如果有vt
            if (!TextUtils.isEmpty(verifyToken)) {
                params.put("vt", verifyToken);
            }
        }

        // The loading state is set before the request starts, so a fast reply to rpcListener can
        // clear it.
        showRpcLoading();
        requestLogin(params);
    }

    public final void requestLogin(Map<String, String> params) {
        // Results go to rpcListener. A QucRpc is created for each submit.
        QucRpc qucRpc = new QucRpc(callback, ClientAuthKey.getInstance(), rpcListener);
        // Captured only when a mobile is submitted. onRpcSuccess masks it as the display account,
        // falling back to nickname and then username when it is empty.
        this.phoneNumber = params.containsKey("mobile") ? CompleteUserInfoInputPresenter.this.view.getPhoneNumber() : null;
        qucRpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params, null, null,
                new QucRpc.RpcParserListener() {
                    @Override
                    public RpcResponseInfo parser(String responseData) {
                        LoginSuccessInfo loginSubPageInfo = new LoginSuccessInfo();
                        // If the response cannot be parsed, null is returned instead of a partly
                        // filled object.
                        if (loginSubPageInfo.from(responseData)) {
                            return loginSubPageInfo;
                        }

                        return null;
                    }
                });
    }

    /**
     * Connects the view's jump, send-code and country buttons to this presenter, then applies a
     * locale-based country if one is available.
     */
    public final void bindViewListeners() {
        view.setJumpClickListener(new Action() {

            @Override
            public void call() {
                submitUserInfo("1");
            }
        });

        view.setSendSmsCodeListener(new Action() {

            @Override
            public void call() {
                sendSmsCode();
            }
        });
        view.setSelectCountryListener(new Action() {

            @Override
            public void call() {
                // Request code 17 is the value onActivityResult matches to take the selected
                // country.
                navigate("qihoo_account_select_country", null, 17);
            }
        });

        ValueProvider<String> locale = new CountryLocale(callback);
        if (!TextUtils.isEmpty(locale.getValue())) {
            // A non-empty locale value replaces the default country set just before in
            // onRestoreState. The new country's pattern accepts optional leading whitespace
            // followed by 5 to 15 digits.
            country = new Country("", locale.getValue(), "\\s*[0-9]{5,15}", "");
            view.showCountry(country.getCountryCode(), country.getCountryName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked country is applied only when overseas selection is enabled; otherwise the
        // result is ignored.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && supportOverseaType) {
            country = data.getParcelableExtra("data");
            view.showCountry(country.getCountryCode(), country.getCountryName());
        }

        // A successful slide captcha stores its token and vd, then resends at once, so the user
        // does not have to tap send again.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendSmsCode();
        }
    }

    @Override
    public void onRestoreState(Bundle outState) {
        super.onRestoreState(outState);

        // The default country must be set before bindViewListeners, which may replace it with the
        // locale country.
        country = CountryStore.defaultCountry(callback);
        bindViewListeners();

        accessToken = outState.getString("_quc_subpage_access_token");
        openId = outState.getString("_quc_subpage_open_id");
        platformName = outState.getString("_quc_subpage_platform_name");

        // A missing or empty header size falls back to the default.
        headType = outState.getString("user_head_icon_size");

        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }

        // The fields value is taken from the OAuth-specific key, then from the generic key, then
        // from the default.
        userInfoFields = outState.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = outState.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }


        socializeSetUserInfo = outState.getString("socialize_login_set_userinfo");

        // A true value hides the jump button. That happens when the set-info mode is "2", when the
        // enter page's show-jump flag is false, or when must-set-info is true. For example, mode
        // "2" hides it even if the show-jump flag is absent.
        boolean isShowJump = "2".equals(socializeSetUserInfo) || !outState.getBoolean(CompleteUserInfoEnterPresenter.keyIsShowJump, true);
        isShowJump = isShowJump | outState.getBoolean("_quc_subpage_must_set_info", false);
        view.setJumpBtnVisibility(isShowJump ? View.GONE : View.VISIBLE);

        // The flag also controls onActivityResult, where a country result is only taken when it is
        // true.
        supportOverseaType = outState.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOverseaType);

        captchaQid = outState.getString("qihoo_account_qid");
        captchaQ = outState.getString("qihoo_account_q");
        captchaT = outState.getString("qihoo_account_t");
    }

    @Override
    public void onStart2() {
        super.onStart2();
    }

    /**
     * The dialog's dismiss listener clears rpcRunning, so the user can submit again after closing
     * it.
     */
    public void showRpcLoading() {
        rpcRunning = true;
        rpcDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 9, rpcCancelListener);
    }

    /**
     * Voice codes are turned off and the mode is set to COMPLETESMS. When the presenter has
     * arguments, the captcha args are merged into that same bundle, so any keys it already holds
     * are sent along with them.
     */
    public final void openCaptchaView(Country country, String phoneNumber) {
        Bundle args = CaptchaVerifyPresenter.createMobileArgs(CaptchaScene.COMPLETE_INFO, country, phoneNumber);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.COMPLETESMS.name());
        if (this.arguments != null) {
            this.arguments.putAll(args);
            view.showCaptchaView(this.arguments);
        } else {
            view.showCaptchaView(args);
        }
    }

    /**
     * Opens the code-entry view after a successful send, merging the mobile args into the
     * presenter's arguments in the same way as openCaptchaView.
     */
    public final void openVerifyView(Country country, String mobile) {
        Bundle args = CaptchaVerifyPresenter.createMobileArgs(CaptchaScene.COMPLETE_INFO, country, mobile);
        if (arguments != null) {
            arguments.putAll(args);
            view.showVerifyView(arguments);
        } else {
            view.showVerifyView(args);
        }
    }

    @Override
    public void clearReferences() {
        // Uses the context-free dismiss because the callback may no longer be usable at this
        // point.
        DialogUtil.dismissDialogNoContext(rpcDialog);
        DialogUtil.dismissDialogNoContext(smsDialog);
        super.clearReferences();
    }
}
