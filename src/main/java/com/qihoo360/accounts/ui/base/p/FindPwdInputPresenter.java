/*
 * Drives the phone-number step of password recovery: it checks the entered number, confirms the
 * account exists, then asks for an SMS code and opens the code-entry screen. A tap on the send
 * button runs verifyAndRequestSms, which validates the number and shows a loading dialog. It then
 * calls checkAccount, whose success chains into sendSms; the SMS listener finally routes to the
 * verify view, an image captcha, the slide-captcha page or an error toast. The requesting flag,
 * the loading dialog and the captcha and verify tokens are shared across these steps and the
 * activity results. The captcha page result re-enters the same send path.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.model.Country;

import account.widget.LoadingDialog;

import account.ui.CountryLocale;

import account.ui.CaptchaScene;

import account.ui.CountdownUtils;
import account.ui.DialogUtil;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.ToastManager;

import account.ui2.PhoneOtherWaysView;

import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import core.presenter.Action;
import core.presenter.BasePresenter;

import java.util.HashMap;

import org.json.JSONObject;

public class FindPwdInputPresenter extends BasePresenter<PhoneOtherWaysView> {

    /**
     * This code is only compared in the country-result check of onActivityResult; the country
     * picker itself is opened with 17 and the captcha page with 10000.
     */
    private final int requestCode = 241;

    /**
     * Set once validation passes and cleared by every SMS callback, by an RPC error and by the
     * dialog-dismiss listener, so repeated taps cannot start overlapping requests.
     */
    private boolean requesting = false;
    /**
     * 判断是否为海外模式
     */
    private boolean supportOverseas;
    /**
     * Verify token from the last successful SMS send; a resend to the same number passes it back,
     * and sendSms resets it to null when the number changes.
     */
    private String smsVerifyToken = null;
    private SendSmsCode smsSender;
    /**
     * 区域信息处理类
     */
    private CountryLocale localInfo;
    /**
     * 选择的国家
     */
    private Country selectedCountry;
    /**
     * 页面参数
     */
    private Bundle arguments;
    /**
     * 上次发送短信的手机号
     */
    private String lastPhone = "";
    private String qid;
    private String query;
    private String tValue;
    private String captchaVd;
    private String captchaToken;
    private LoadingDialog requestHandle;
    /**
     * Default phone rule: optional leading whitespace, then 5 to 15 digits; it is replaced by the
     * pattern of the locale or of the chosen country.
     */
    private String phonePattern = "\\s*[0-9]{5,15}";

    public FindPwdInputPresenter() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the country picker result (request 17, as used in onStart2) only in overseas
        // mode: it stores the country, shows its code and name, and swaps in its phone pattern.
        if ((requestCode != this.requestCode || resultCode != 1)
                && requestCode == 17 && resultCode == Activity.RESULT_OK && supportOverseas) {
            Country newCountry = data.getParcelableExtra("data");
            selectedCountry = newCountry;
            view.updateSelectedCountryInfo(newCountry.getCountryCode(), newCountry.getCountryName());
            phonePattern = newCountry.getPattern();
        }
        // Result of the slide-captcha page opened with 10000: token and vd are kept and the whole
        // send flow reruns, so sendSms takes its captcha branch.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            verifyAndRequestSms();
        }
    }

    @Override
    public void onRestoreState(Bundle paras) {
        super.onRestoreState(paras);
        Bundle arguments = paras;
        this.arguments = arguments;
        // Seeds the country from the device locale; when the locale has no country code,
        // selectedCountry stays null and the default pattern is kept.
        localInfo = new CountryLocale(callback);
        supportOverseas = arguments.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOverseas);
        String iso = localInfo.getCountryCode();
        if (!TextUtils.isEmpty(iso)) {
            selectedCountry = new Country("", localInfo.getCountryCode(), "\\s*[0-9]{5,15}", "");
            view.updateSelectedCountryInfo(selectedCountry.getCountryCode(), selectedCountry.getCountryName());
            phonePattern = selectedCountry.getPattern();
        }
        // qid, q and t are read only to be forwarded as extras to the slide-captcha page.
        qid = arguments.getString("qihoo_account_qid");
        query = arguments.getString("qihoo_account_q");
        tValue = arguments.getString("qihoo_account_t");
    }

    @Override
    public void clearReferences() {
        // Dismisses a loading dialog that may still be showing and cancels the countdown timer
        // before the base class drops its references.
        DialogUtil.dismissDialogNoContext(requestHandle);
        CountdownUtils.cancelTimer();
        super.clearReferences();
    }

    @Override
    public void onStart2() {
        super.onStart2();
        // Wires the three view actions; each one also reports a stat event after doing its work.
        view.setSendSmsListener(new Action() {
            @Override
            public void call() {
                verifyAndRequestSms();
                QHStatManager.getInstance().onEvent("mobileRePwd_getSms_button");
            }
        });
        view.setCountryAction(new Action() {
            @Override
            public void call() {
                navigate("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("mobileRePwd_zone_button");
            }
        });
        view.setOtherWaysAction(new Action() {
            @Override
            public void call() {
                openOtherWays();
                QHStatManager.getInstance().onEvent("mobileRePwd_emailReset_button");
            }
        });
    }

    /**
     * The keyboard is hidden even when a request is already running; the requesting check comes
     * before validation, so a busy tap does not show validation errors.
     */
    private void verifyAndRequestSms() {
        KeyboardUtils.hideSoftInput(callback);
        if (requesting) {
            return;
        }

        final String phone = view.getPhoneNumber();
        boolean checkPhone = InputValidator.checkPhone(callback, phone,
                view.getCountryCode(), phonePattern);
        if (!checkPhone) {
            return;
        }
        // for network request.
        requesting = true;
        // Timed loading dialog; if it is dismissed through cancelListener, requesting is cleared
        // so the user can try again.
        requestHandle = account.ui.LoadingDialog.getInstance().showTimedDialog(
                callback, 5, cancelListener);
        // The account string is the view's country code followed directly by the raw phone text;
        // checkAccount trims it before sending.
        checkAccount(view.getCountryCode() + phone);
    }

    /**
     * Holds the title and jump_to of an errdetail object; both stay null when the response has no
     * errdetail.
     */
    class ErrorDetail {
        String title;
        String jumpTo;

        public void parseDetail(JSONObject errorDetailJO) {
            if (errorDetailJO != null) {
                jumpTo = errorDetailJO.optString("jump_to");
                title = errorDetailJO.optString("title");
            }
        }


    }

    class ErrorResponse extends RpcResponseInfo {
        ErrorDetail errorDetail;

        @Override
        public void from(JSONObject o) {
            // Base fields are parsed first; errdetail is then read into a new ErrorDetail, so
            // errorDetail is never null after from runs.
            super.from(o);
            errorDetail = new ErrorDetail();
            errorDetail.parseDetail(o.optJSONObject("errdetail"));
        }
    }


    /**
     * Every callback first clears requesting and hides the loading dialog, so the send button
     * works again whatever the outcome.
     */
    private final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo downSmsResultInfo) {
            requesting = false;
            hideLoading();
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.SMS_CODE_SENT));
            // Kept so a later resend to the same number can pass this token to the server.
            smsVerifyToken = downSmsResultInfo.vt;
            showVerifyView(selectedCountry, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            requesting = false;
            hideLoading();
            // 展示图片验证码对话框.
            showCaptchaView(selectedCountry, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            requesting = false;
            hideLoading();
            // 展示滑动验证码页面.
            openCaptchaWebView();
        }

        // On a wrong image captcha, the captcha view is shown again and an error toast is added.
        @Override
        public void onSmsCodeWrongCaptcha() {
            requesting = false;
            hideLoading();
            // 显示新的验证码并提示错误.
            showCaptchaView(selectedCountry, view.getPhoneNumber());
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.CAPTCHA_ERROR));
        }

        @Override
        public void onSmsCodeError(int errmode, int errno, String errmsg) {
            requesting = false;
            hideLoading();
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, errmode, errno, errmsg));
        }
    };

    private LoadingDialog.DialogDismissListener cancelListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            requesting = false;
            dialog.dismiss();
        }
    };

    /**
     * Success does not clear requesting or hide the dialog; both stay active until the SMS
     * listener reports, so the whole check-then-send runs as one request.
     */
    private void checkAccount(final String fullPhone){



        QucRpc qucRpc = new QucRpc(callback, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                sendSms(fullPhone);
            }

            @Override
            public void onRpcError(int errMode, int errNo, String errMsg, RpcResponseInfo rpcResponseInfo) {
                requesting = false;
                hideLoading();
                // handle the 'code' that indicate error
                if (errNo == 1040503) {
                    // special to jump to new page
                    ErrorResponse errorResponse = (ErrorResponse) rpcResponseInfo;
                    // The cast holds because the parser given to request in this method always
                    // returns an ErrorResponse. Title and url are written into the shared
                    // arguments bundle, which the web view page then receives.
                    arguments.putString("title", errorResponse.errorDetail.title);
                    arguments.putString("url", errorResponse.errorDetail.jumpTo);
                    navigateDefault("qihoo_account_web_view", arguments);
                } else {
                    showError(errMode, errNo, errMsg);
                }
            }

        });

        // The account value is trimmed, so leading or trailing spaces in the phone text are not
        // sent.
        final HashMap<String, String> getParams = new HashMap<String, String>() {{
            put("account", fullPhone.trim());
        }};

        // A custom parser is supplied so that errdetail is captured and reaches onRpcError.
        qucRpc.request(ApiMethodConstant.CHECK_ACCOUNT, getParams, null, null,
                new QucRpc.RpcParserListener() {
                    @Override
                    public RpcResponseInfo parser(String response) {
                        ErrorResponse errorResponse = new ErrorResponse();
                        errorResponse.from(response);
                        return errorResponse;
                    }
                });
    }

    private void showError(int errmode, int errno, String errmsg) {
        //we need show some special error message here
        String specialErrmsg = errmsg;
        // These two errnos get the localized send-limit text in place of the server message; any
        // other errno shows errmsg as it is.
        if (errno == 1660 || errno == 1105) {
            specialErrmsg = ResourceUtils.getString(callback, StringIds.SEND_LIMIT_EXCEEDED);
        }
        ToastManager.getInstance().show(callback,
                ErrorMessages.formatErrorMessage(callback, errmode, errno, specialErrmsg));
    }


    /**
     * Opens the slide-captcha page with the q, t and qid values from the arguments; its result
     * comes back to onActivityResult under 10000.
     */
    private void openCaptchaWebView() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", query);
        intent.putExtra("T", tValue);
        intent.putExtra("qid", qid);

        callback.startActivityForHandler(this, intent, 10000);
    }

    private void showVerifyView(Country country, String phone) {
        // Arguments use the FINDPWD scene with the selected country, which may be null when the
        // locale gave no country code.
        Bundle bundle = CaptchaVerifyPresenter.createMobileArgs(CaptchaScene.FINDPWD, country, phone);
        view.showVerifyView(bundle);
    }

    private void showCaptchaView(Country country, String phone) {
        Bundle bundle = CaptchaVerifyPresenter.createMobileArgs(CaptchaScene.FINDPWD, country, phone);
        // The captcha view is shown without the voice option and in FINDPASSMS mode.
        bundle.putBoolean("key.need.voice", false);
        bundle.putString("qihoo_account_verify_mode",
                CaptchaVerifyPresenter.VerifyMode.FINDPASSMS.name());
        view.showCaptchaView(bundle);
    }

    private void hideLoading() {
        DialogUtil.dismissDialog(callback, requestHandle);
    }

    private void sendSms(String fullPhone) {
        // The sender is built once and reused, so its scene, condition and listener are fixed for
        // later sends.
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(callback).clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_FINDPWD)
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .listener(smsCodeListener)
                    .build();
        }


        // Example: the first send to number A stores A and the token from the success callback; a
        // resend to A reuses that token, while switching to B clears it and sends without one.
        if (!fullPhone.equals(lastPhone)) {
            lastPhone = fullPhone;
            smsVerifyToken = null;
        }

        // With both a captcha token and a vd present, the captcha send is used, still passing any
        // verify token. The pair is then cleared so the next send does not reuse it. Otherwise the
        // code sends with the verify token, or sends plain.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd)
                && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            smsSender.send(fullPhone, captchaVd, captchaToken, "YOUR_CAPTCHA_APP_ID", smsVerifyToken);
            captchaToken = null;
            captchaVd = null;
        } else if (smsVerifyToken != null) {
            smsSender.send(fullPhone, smsVerifyToken);
        } else {
            smsSender.send(fullPhone);
        }
    }

    private void openOtherWays() {
        // Switches to the email recovery page and passes along the same arguments bundle.
        navigateDefault("qihoo_account_find_pwd_other_input", arguments);
    }

}
