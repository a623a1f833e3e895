/*
 * Drives the second step of changing the bound phone number: it sends an SMS or voice code to the
 * new number, then commits the change with that code. It builds on BaseChangeBindPhonePresenter,
 * which supplies the shared fields used here, such as captchaData, captchaToken,
 * captchaVerifyData, smsVt, smsRequesting and the view. sendSmsCode validates the captcha and the
 * number and shows a loading dialog, then doSendSms sends the code through one of three variants.
 * The confirm button calls modifyMobile, which sends the modify-mobile RPC with the account's Q
 * and T cookies; on success, refreshUserToken uses the returned cookies to fetch fresh user info
 * and finishes the activity with it. Picking a country through request code 17 updates the
 * displayed code and the number pattern.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.HashMap;
import java.util.Map;

import core.presenter.Action;
import core.presenter.TokenCallback;

import account.ui.CountryLocale;
import account.ui.ValueProvider;

import account.ui.EmptyInputChecker;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;
import account.ui.ToastManager;

public class BindNewPhonePresenter extends BaseChangeBindPhonePresenter {

    private TokenCallback bindMobileCallback;
    /**
     * Built by concatenating the selected country code and the typed number, with no separator.
     */
    private String newMobile;// 国家代码+手机号
    private boolean supportOverseas; // 是否支持海外手机号
    private SendSmsCode smsSender2;
    /**
     * Accepts optional leading whitespace followed by 5 to 15 digits; a country chosen in the
     * picker replaces it with that country's pattern.
     */
    private String mobilePattern = "\\s*[0-9]{5,15}";// 手机号校验

    @Override
    public void doSendSms() {
        // 提交发送短信验证码
        String newPhone = view.getCountryCode() + view.getCurrentMobile();

        String vcode = "";
        String sc = "";
        if (captchaData != null) {
            vcode = view.getCaptcha();
            if (!TextUtils.isEmpty(vcode))
                sc = captchaData.sc;
        }
        if (smsSender2 == null) {
            smsSender2 = new SendSmsCode.Builder(callback)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .listener(smsCodeListener2)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_MODIFY_MOBILE).build();
        }
        // The voice choice is applied to the shared sender on every send, because the sender is
        // only built once.
        smsSender2.setVoiceEnable(useVoiceCode);
        // Slide-verification results take priority, then the smsVt token from an earlier send, and
        // last the graphic captcha, whose sc is included only when an answer was typed.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVerifyData) && !TextUtils.isEmpty("YOUR_APP_ID")) {
            smsSender2.send(newPhone, captchaVerifyData, captchaToken, "YOUR_APP_ID",smsVt);

        } else if (smsVt != null) {
            smsSender2.send(newPhone, smsVt);

        } else {
            smsSender2.send(newPhone, sc, vcode);
        }
    }

    @Override
    public void sendSmsCode(boolean voiceCodeEnable) {
        useVoiceCode = voiceCodeEnable;
        KeyboardUtils.hideKeyboard(callback);
        // A send already in flight makes further taps no-ops.
        if (smsRequesting) {
            return;
        }

        // 之前有图形验证码，现在必须输入，否则不让发短信
        String vcode = captchaData != null ? view.getCaptcha() : "";
        if (captchaData != null && !EmptyInputChecker.checkNotEmptyName(callback, vcode)) {
            return;
        }

        // 检查手机号合法性
        String currentMobile = view.getCurrentMobile();
        if (!InputValidator.checkPhone(callback, currentMobile, view.getCountryCode(), mobilePattern)) {
            return;
        }

        // 显示加载框并发送短信
        smsRequesting = true;
        loadingHelper = account.ui.LoadingDialog.getInstance().showTimedDialog(callback,
                5, dismissListener);
        doSendSms();
    }

    private void modifyMobile(final String smsCode) {
        // Recomputed from the view at confirm time, so the number committed is whatever is shown
        // when confirm is pressed.
        newMobile = view.getCountryCode() + view.getCurrentMobile();

        QucRpc qucRpc = new QucRpc(callback, ClientAuthKey.getInstance(),
                new IQucRpcListener() {
                    @Override
                    public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                        // The Q and T cookies returned by the RPC, rather than the stored ones,
                        // authenticate the token refresh.
                        refreshUserToken(newMobile,
                                rpcResponseInfo.getCookies().get("Q"),
                                rpcResponseInfo.getCookies().get("T"));
                    }

                    @Override
                    public void onRpcError(int errorType, int errorCode, String errorMsg, RpcResponseInfo rpcResponseInfo) {
                        ToastManager.getInstance().show(callback,
                                ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMsg));
                    }
                });

        Map<String, String> cookies = new HashMap<String, String>();
        cookies.put("Q", accountQ);
        cookies.put("T", accountT);

        // smsVt is the token from the last successful code send; it may be null if no code has
        // been sent in this session.
        qucRpc.request(ApiMethodConstant.MODIFY_MOBILE, new HashMap<String, String>(){
            {
                put("newmobile", newMobile);
                put("smscode", smsCode);
                put("vt", smsVt);
            }
        }, cookies);
    }

    /**
     * 刷新Token
     */
    private void refreshUserToken(String mobile,String q, String t) {
        RefreshUser refresher = new RefreshUser(callback,
                ClientAuthKey.getInstance(),
                new IRefreshListener() {

                    @Override
                    public void onInvalidQT(int errorType, int errorCode, String errorMsg) {
                        ToastManager.getInstance().show(callback,
                                ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMsg));
                    }

                    @Override
                    public void onRefreshError(int errorType, int errorCode, String errorMsg) {
                        ToastManager.getInstance().show(callback,
                                ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMsg));
                    }

                    @Override
                    public void onRefreshSuccess(UserTokenInfo tokenInfo) {
                        // The masked new number replaces u before the token is handed to the
                        // callback and returned to the caller.
                        tokenInfo.u = MaskUtils.maskPhone(newMobile);
                        if (bindMobileCallback != null) {
                            bindMobileCallback.onTokenReceived(callback, tokenInfo);
                        }

                        Intent intent = callback.getIntent();
                        Bundle dataBundle = new Bundle();
                        dataBundle.putParcelable("qihoo_account_user_info", tokenInfo.toQihooAccount());
                        intent.putExtras(dataBundle);
                        // Returns the activity's own intent, now carrying the account as
                        // "qihoo_account_user_info", with result code 2834.
                        callback.finishWithResult(2834, intent);

                    }

                    @Override
                    public void onInvalidQT(String errMsg) {
                    }
                });
        refresher.refresh(mobile, q, t);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Country results are used only when overseas numbers are enabled; the pattern then
        // changes to that country's pattern.
        if (requestCode == 17
                && resultCode == Activity.RESULT_OK && supportOverseas) {
            Country country = (Country) data
                    .getParcelableExtra("data");
            view.updateSelectedCountryInfo(country.getCountryCode(),
                    country.getCountryName());
            mobilePattern = country.getPattern();
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
       
        bindMobileCallback = (TokenCallback) savedInstanceState.getSerializable("qihoo_account_bind_mobile_callback");
        // Defaults to false, which also hides the country selector on the next line.
        supportOverseas = savedInstanceState.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOverseas);
        ValueProvider<String> provider = new CountryLocale(callback);
        String country = provider.getValue();
        // A country is set from the device locale only when it yields a non-empty value, and it is
        // given the same default digit pattern.
        if (!TextUtils.isEmpty(country)) {
            Country c = new Country("", provider.getValue(), "\\s*[0-9]{5,15}", "");
            mobilePattern = c.getPattern();
            view.updateSelectedCountryInfo(c.getCountryCode(), c.getCountryName());
        }
    }

    @Override
    public void onStart2() {
        view.setSendSmsListener(new Action() {

            @Override
            public void call() {
                // Once voice codes are enabled and this is not the first send, the user chooses
                // between SMS and voice; otherwise an SMS code is sent.
                if (voiceCodeEnable && !firstSend) {
                    showSendChoiceDialog();
                } else {
                    sendSmsCode(false);
                }
            }
        });

        view.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.goBack();
            }
        });

        view.setBtnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = view.getSmsCode();
                // Checks that a code was entered; the check receives voiceCodeEnable as well.
                if (!EmptyInputChecker.checkNotEmptyOr(callback, smsCode, voiceCodeEnable)) {
                    return;
                }

                modifyMobile(smsCode);
            }
        });

        view.setCountryAction(new Action() {
            @Override
            public void call() {
                // The picker's result is read in onActivityResult under request code 17.
                navigate("qihoo_account_select_country", null, 17);
            }
        });
    }
}
