/*
 * Drives the SMS-login phone screen. The send action checks the number locally, shows a timed
 * loading dialog and asks the server to check the phone, and a successful or unknown result then
 * requests an SMS code. The code request's outcome leads to one of three places: the SMS entry
 * view, an image captcha view, or a slide captcha web activity whose result (request 10000) sends
 * again with the verification data. The `checking` flag is shared by the send action, the dialog
 * dismiss listener and both server listeners, and it blocks a second check while one is pending.
 * onRestoreState sets the country, the phone pattern and a prefilled number from the arguments,
 * the last login or the stored country code, and it may queue an automatic send.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPhone;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.model.Country;

import app.host.ResultListener2;
import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import account.ui.DialogUtil;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.ToastManager;
import account.ui.CountryStore;

import account.widget.LoadingDialog;

import account.ui.CountryLocale;
import account.ui.LeakWarningDialog;
import account.ui.LastLoginInfo;
import account.ui.LoginTypeProvider;

import account.ui2.PhoneNumberView;

import account.ui.CaptchaScene;

import core.presenter.Action;
import core.presenter.BasePresenter;

public class SmsPhonePresenter extends BasePresenter<PhoneNumberView> {
    /**
     * Kept so that cancelPhoneCheck and clearReferences can dismiss the dialog that the current
     * check opened.
     */
    public LoadingDialog loadingDialog;

    /**
     * Created lazily on first use and then reused for every later send or check.
     */
    public SendSmsCode smsSender;
    public CheckPhone phoneChecker;

    /**
     * Set true when a server check starts. cancelPhoneCheck or a dismiss of the loading dialog
     * sets it back to false.
     */
    public boolean checking = false;
    /**
     * Prefix used for local validation in checkPhoneNumber. It is set only from a selected,
     * last-login or restored country, so it stays null if none applies.
     */
    public String countryCode;

    /**
     * Token from the last successful send. It is passed back on a resend to the same number and
     * cleared when the number changes.
     */
    public String smsToken = null;

    /**
     * 国家对象
     */
    public Country country;
    /**
     * 上次输入的手机号码
     */
    public String lastPhone = "";
    /**
     * 上次的登录方式
     */
    public LoginTypeProvider lastLoginStore;
    /**
     * 国家号码
     */
    public CountryLocale phoneStore;
    /**
     * 手机号码的正则表达式
     */
    public String phoneRegex = "\\s*[0-9]{5,15}";

    /**
     * verifyToken and verifyData come from the slide-captcha result. qid, query and captchaToken
     * come from the restored arguments and are forwarded to that captcha activity.
     */
    public String verifyToken;
    public String verifyData;
    public String qid;
    public String query;
    public String captchaToken;
    public ResultListener2 callbackListener;
    /**
     * 是否支持海外注册
     */
    public boolean supportOversea;

    /**
     * When the timed loading dialog is dismissed, this clears the flag so the user can press send
     * again.
     */
    public final LoadingDialog.DialogDismissListener dialogListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            checking = false;
            dialog.dismiss();
        }
    };

    public final ICheckPhoneListener checkPhoneListener = new ICheckPhoneListener() {
        @Override
        public void onError(int errno, int subErrno, String errMsg) {
            cancelPhoneCheck();
            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, errno, subErrno, errMsg));
            if (null != callbackListener) {
                callbackListener.onStatus(errno, subErrno, errMsg);
            }
        }

        // An unknown check result is handled the same as success, so the SMS code is still
        // requested.
        @Override
        public void onResultUnKnow() {
            onSuccess();
        }

        @Override
        public void onSuccess() {
            sendSmsCode();
        }
    };

    /**
     * Every branch first clears the checking state and the loading dialog, then routes to the next
     * view or reports the error.
     */
    public final ISendSmsCodeListener sendSmsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo downSmsResult) {
            cancelPhoneCheck();
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.sms_code_sent));
            // Stored so that a resend to the same number passes this token back (see sendSmsCode).
            smsToken = downSmsResult.vt;
            showSmsView(country, view.getPhoneNumber(), smsToken);
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            cancelPhoneCheck();
            showCaptchaView(country, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            cancelPhoneCheck();
            openCaptchaWebView();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            cancelPhoneCheck();
            showCaptchaView(country, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeError(int errno, int subErrno, String errMsg) {
            cancelPhoneCheck();
            if (null != callbackListener) {
                callbackListener.onStatus(errno, subErrno, errMsg);
            }
            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, errno, subErrno, errMsg));
        }
    };

    /**
     * Entry point of the send button. Each guard returns quietly, so at most one check is in
     * flight at a time.
     */
    public final void checkPhoneNumber() {
        KeyboardUtils.hideKeyboard(callback);
        if (null == view) {
            return;
        }

        if (checking) {
            return;
        }

        String phone = view.getPhoneNumber();
        String codeNum = view.getCountryCode();
        // Local validation uses the countryCode field and phoneRegex, while the server check below
        // uses the code read from the view.
        if (!InputValidator.checkPhone(callback, phone, countryCode, phoneRegex)) {
            return;
        }

        checking = true;
        loadingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, dialogListener);
        // The checker is built once and keeps checkPhoneListener, so its replies always land in
        // this presenter.
        if (null == phoneChecker) {
            phoneChecker = new CheckPhone(callback, ClientAuthKey.getInstance(), checkPhoneListener);
        }

        phoneChecker.check(codeNum, phone);

    }

    public final void cancelPhoneCheck() {
        checking = false;
        DialogUtil.dismissDialog(callback, loadingDialog);

    }

    public final void sendSmsCode() {
        if (null == smsSender) {
            smsSender = new SendSmsCode.Builder(callback).
                    clientAuthKey(ClientAuthKey.getInstance()).
                    condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT).smsScene(CoreConstant.SmsScene.SMS_SCENE_LOGIN).
                    listener(sendSmsCodeListener).build();
        }

        // The comparison key is the country code joined to the number, for example "+86" +
        // "13800000000" gives "+8613800000000".
        String phone = view.getCountryCode() + view.getPhoneNumber();
        // If the key differs from the last one, the old token would belong to another number, so
        // it is dropped before sending.
        if (!phone.equals(lastPhone)) {
            lastPhone = phone;
            smsToken = null;
        }

        // When a slide-captcha result is present, the send carries the verification data and token
        // along with the kept smsToken. Otherwise only the number is sent.
        if (!TextUtils.isEmpty(verifyToken) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_APP_ID")) {
            smsSender.send(phone, verifyData, verifyToken, "YOUR_APP_ID", smsToken);
        } else {
            smsSender.send(phone);
        }

    }

    public final void openCaptchaWebView() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", query);
        intent.putExtra("T", captchaToken);
        intent.putExtra("qid", qid);
        // Request code 10000 matches the branch in onActivityResult that stores the captcha result
        // and sends again.
        callback.startActivityForHandler(this, intent, 10000);

    }

    public final void showCaptchaView(Country country, String phone) {
        Bundle b = CaptchaVerifyPresenter.createMobileArgs(CaptchaScene.LOGIN, country, phone);
        b.putBoolean("key.need.voice", false); //登录的时候不需要语音验证
        // Marks the captcha screen as part of the SMS-login flow.
        b.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINSMS.name());
        view.showCaptchaView(b);
    }

    public final void showSmsView(Country country, String phone, String smsToken) {
        Bundle b = SmsVerifyPresenter.createLoginArgs(CaptchaScene.LOGIN, country, phone, smsToken);
        view.showSMSView(b);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 17 is the one the country action passes in onStart2.
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                country = data.getParcelableExtra("data");
                // Without oversea support, the chosen country is stored but the view, the pattern
                // and the code are left unchanged.
                if (supportOversea) {
                    view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
                    phoneRegex = country.getPattern();
                    countryCode = country.getCountryCode();
                }

            }
        }

        // A successful slide captcha supplies token and vd, and sendSmsCode then takes its
        // verified branch.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            verifyToken = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            sendSmsCode();
        }

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // Paired with onPageEnd in clearReferences.
        QHStatManager.getInstance().onPageStart("login_sms_page");

        try {
            callbackListener = (ResultListener2) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }

        supportOversea = savedInstanceState.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOversea);

        lastLoginStore = new LoginTypeProvider(callback);
        LastLoginInfo lastLogin = lastLoginStore.getLastLogin();
        phoneStore = new CountryLocale(callback);

        boolean showLastAccount = savedInstanceState.getBoolean("show_last_account");
        String currentType = new LeakWarningDialog(callback).getLoginType();
        // The last phone is prefilled only when the arguments ask for it, the current login type
        // is "SMS" and a last login exists.
        if (showLastAccount && "SMS".equals(currentType) && null != lastLogin) {
            country = lastLogin.getCountry();
            phoneRegex = country.getPattern();
            countryCode = country.getCountryCode();
            String phone = lastLogin.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                // A non "+86" number without oversea support falls back to the default country,
                // and the number is not prefilled.
                if (!supportOversea && !"+86".equals(countryCode)) {
                    country = CountryStore.defaultCountry(callback);
                    phoneRegex = country.getPattern();
                    countryCode = country.getCountryCode();
                } else {
                    view.setLastLoginPhoneNumber(country.getCountryCode(), country.getCountryName(), phone);
                }

            }

        } else if (!TextUtils.isEmpty(phoneStore.getCountryCode())) {
            // With no last SMS login, the stored country code is used with the default 5 to 15
            // digit pattern and an empty name.
            country = new Country("", phoneStore.getCountryCode(), "\\s*[0-9]{5,15}", "");
            phoneRegex = country.getPattern();
            countryCode = country.getCountryCode();
            if (!supportOversea && !"+86".equals(countryCode)) {
                country = CountryStore.defaultCountry(callback);
                phoneRegex = country.getPattern();
                countryCode = country.getCountryCode();
            } else {
                view.setLastLoginPhoneNumber(country.getCountryCode(), country.getCountryName(), "");
            }

        }

        //自动填写手机号并开始登录
        try {
            String lastAccount = savedInstanceState.getString("_quc_subpage_auto_login_account");
            Country lastLoginCountry = savedInstanceState.getParcelable("_quc_subpage_auto_login_country");
            boolean autoLogin = savedInstanceState.getBoolean("_quc_subpage_auto_login");
            if (!TextUtils.isEmpty(lastAccount)) {
                view.setPhoneNumber(lastAccount);
            }
            // Argument values here override any country chosen above.
            if (null != lastLoginCountry) {
                country = lastLoginCountry;
                phoneRegex = country.getPattern();
                countryCode = country.getCountryCode();
                if (supportOversea || "+86".equals(countryCode)) {
                    view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
                }
            }
            if (autoLogin && !TextUtils.isEmpty(lastAccount)) {
                // Returning false removes the handler after it runs once, so the automatic send
                // happens a single time after pending messages are handled.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        sendSmsCode();
                        return false;
                    }
                });
            }
        } catch (Exception e) {
        }

        // These values are forwarded to the slide captcha activity in openCaptchaWebView.
        qid = savedInstanceState.getString("qihoo_account_qid");
        query = savedInstanceState.getString("qihoo_account_q");
        captchaToken = savedInstanceState.getString("qihoo_account_t");

    }

    @Override
    public void clearReferences() {
        DialogUtil.dismissDialogNoContext(loadingDialog);
        super.clearReferences();
        QHStatManager.getInstance().onPageEnd("login_sms_page");
    }

    @Override
    public void onStart2() {

        view.setCountryAction(new Action() {
            @Override
            public void call() {
                // The result comes back through onActivityResult with request code 17.
                navigate("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("smsLogin_region_button");
            }
        });

        view.setSendSmsListener(new Action() {
            @Override
            public void call() {
                // Starts the check, which in turn leads to sendSmsCode.
                checkPhoneNumber();
            }
        });
    }
}
