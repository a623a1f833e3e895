/*
 * Runs the one-tap login flow for the page view. On restore it picks the login type, gives the
 * view its agreement links, number label and login action, and may check whether the shown number
 * differs from another one. startLogin gates on the agreement, shows a cancelable loading dialog
 * and hands off to LoginManager. Results come back through the LoginCallback methods, which record
 * stats, clear the loading state, and either show an error or save history and continue the token
 * flow. The loggingIn flag ties these together: every cancel path clears it, and a token arriving
 * after that is dropped once stats are recorded.
 */
package com.qihoo.socialize.quick.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.res.AccountNavigator;

import app.login.LoginCallback;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.BaseLoginPresenter;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;

import java.util.HashMap;
import java.util.Map;

import core.presenter.Action;

import account.ui.DialogUtil;
import account.ui.ErrorMessages;
import account.ui.LoadingDialog;
import account.ui.MaskUtils;
import account.ui.AccountHistory;
import account.ui.ToastManager;

import account.ui.LeakWarningDialog;
import loginstate.CarrierState;

import account.ui2.LoginDialogView;

import auth.LoginManager;
import auth.LoginListener;

public class CMLoginPresenter extends BaseLoginPresenter<LoginDialogView>
        implements LoginCallback, DialogInterface.OnCancelListener {

    /**
     * Set when a login is handed to LoginManager and cleared by every cancel path;
     * onUserTokenReceived drops results while it is false.
     */
    public boolean loggingIn = false;

    /**
     * The restored bundle, read for the phone number and flags and passed to the license and
     * mismatch prompts.
     */
    public Bundle arguments4;
    public String loginType;

    public LoginManager loginApi;

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        QHStatManager.getInstance().onPageStart("login_cm_page");
        arguments4 = savedState;
        // This string picks the handler in view.getAuthListener and the stat event names in the
        // result callbacks.
        loginType = "cm_login";
        if (CarrierState.mobile) {
            loginType = "mob_login";
        }
        String licenseUrl = arguments4.getString("qihoo_account_license_url");
        String privacyUrl = arguments4.getString("qihoo_account_privacy_url");
        String china_mobile_protocol = "https://wap.cmpassport.com/resources/html/contract.html";
        String customUrl = arguments4.getString("qihoo_account_custom_url");
        // Four links are passed in this order; the three read from the bundle may be null.
        view.setProtocolView(licenseUrl, privacyUrl, china_mobile_protocol, customUrl);

        view.setLoginButtonText(arguments4.getString("qihoo_account_umc_login_phone_number"));
        view.setLoginListener(new Action() {
            @Override
            public void call() {
                // The handler is created at click time, so it uses the current loginType and skips
                // the call once the view is gone.
                if (view != null) {
                    LoginListener authListener = view.getAuthListener(loginType)
                            .createAuthView(callback, arguments4, CMLoginPresenter.this);
                    startLogin(loginType, authListener);
                }
            }
        });

        // The mismatch check runs only when its flag is set.
        boolean checkPhoneChanged = arguments4.getBoolean("qihoo_account_umc_auth_check_phone_different", false);
        if (checkPhoneChanged) {
            // 发送确认手机号提示
            String currentLogPhoneNumber = arguments4.getString("qihoo_account_umc_login_phone_number");
            checkPhoneNumberChanged(currentLogPhoneNumber);
        }
    }

    public final void checkPhoneNumberChanged(String tel) {
        String currentLogPhoneNumber = AccountNavigator.resolveLoginTitle(callback);
        // Compares only the last three characters, e.g. "138****1234" against "13912341234" gives
        // "234" on both sides, so no prompt; an empty value on either side also skips the prompt.
        boolean checkPhoneChanged = !TextUtils.isEmpty(currentLogPhoneNumber) && !TextUtils.isEmpty(tel)
                && !currentLogPhoneNumber.substring(currentLogPhoneNumber.length() - 3)
                .equals(tel.substring(tel.length() - 3));
        if (checkPhoneChanged) {
            view.showPhoneDiffDialogView(arguments4);
        }
    }

    public void startLogin(String type, final LoginListener listener) {
        if (callback == null) {
            return;
        }
        boolean isChecked = view.isProtocolChecked();
        // An unchecked agreement opens the license prompt and returns; only clickId 2 then starts
        // login with the same steps as below.
        if (!isChecked) {
            view.showLicenseDialogView(arguments4, new CommonPromptDialog.OnPromptClickListener() {
                @Override
                public void onPromptButtonClick(View view, int clickId) {
                    if (clickId != 2) {
                        return;
                    }
                    loggingIn = true;
                    loadingHandle = LoadingDialog.getInstance().showCancelableDialog(callback, 1,
                            CMLoginPresenter.this);
                    loginApi = LoginManager.getInstance(callback.getApplicationContext());
                    loginApi.login(callback, type, listener);
                }
            });
            return;
        }
        loggingIn = true;
        // This presenter is the cancel listener, so dismissing the loading dialog runs onCancel.
        loadingHandle = LoadingDialog.getInstance().showCancelableDialog(callback, 1, this);
        loginApi = LoginManager
                .getInstance(callback.getApplicationContext());
        loginApi.login(callback, type, listener);
    }

    /**
     * Clears the flag so a late token is dropped, and dismisses the loading dialog.
     */
    public void cancelLogin() {
        loggingIn = false;
        DialogUtil.dismissDialog(callback, loadingHandle);
    }

    @Override
    public void onLoginError(String loginType, int type, int errorCode, String errorMessage) {
        // Stats are recorded even when the page is gone; "mob_login" records two failure events.
        HashMap<String, String> params = new HashMap<String, String>();
        String errorParam = "onLoginError : errorcode=" + errorCode + ",errorType=" + type + ",errorMsg=" + errorMessage;
        params.put("error", errorParam);
        if ("mob_login".equals(loginType)) {
            QHStatManager.getInstance().onEvent("one_mob_loginFail_jk", params);
            QHStatManager.getInstance().onEvent("one_mob_cm_loginFail_jk", params);
        } else {
            QHStatManager.getInstance().onEvent("one_cm_loginFail_jk", params);
        }

        if (callback == null) {
            return;
        }
        cancelLogin();
        // callbackListener may consume the error; only otherwise is a toast shown.
        if (callbackListener != null && callbackListener.onFailure(type, errorCode, errorMessage)) {
            return;
        }
        ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, type, errorCode, errorMessage));
    }

    @Override
    public void onUserTokenReceived(String loginType, UserTokenInfo info) {
        // Replaces the user field with the masked number from the arguments before stats and
        // history use the info.
        info.u = MaskUtils.maskPhone(arguments4.getString("qihoo_account_umc_login_phone_number"));
        info.mPlatformName = loginType;
        if ("mob_login".equals(loginType)) {
            QHStatManager.getInstance().onEvent("one_mob_loginSuccess_jk");
            QHStatManager.getInstance().onEvent("one_mob_cm_loginSuccess_jk");
        } else {
            QHStatManager.getInstance().onEvent("one_cm_loginSuccess_jk");
        }

        // Checked only after stats, so a cancelled or detached login is still counted as a
        // success.
        if (callback == null || !loggingIn) {
            return;
        }
        // History and the warning dialog record "cm_login" even when loginType is "mob_login".
        new LeakWarningDialog(callback).setLoginType("cm_login");

        AccountHistory accountHistory = new AccountHistory(callback);
        accountHistory.saveLoginType("cm_login");
        accountHistory.savePhone(info.mMobile);
        startTokenFlow(info);
    }

    @Override
    public void onCancel2(String action) {
        if (callback == null) {
            return;
        }
        cancelLogin();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The dialog is already closing, so the handle is only dropped, not dismissed again.
        loggingIn = false;
        loadingHandle = null;
    }

    @Override
    public void onLoginSuccess(String loginType, String value, boolean flag, String extra1, String extra2) {

    }

    @Override
    public void onBindVerify(String loginType, String tid, String type, String msg, String urstoken) {

    }

    @Override
    public void onBindSuccess(String loginType) {

    }

    @Override
    public void onBindFailure(int type, int errorCode, String message) {

    }

    @Override
    public void onLoginStart(String loginType, int type, Map<String, String> extras) {

    }

    @Override
    public void clearReferences() {
        super.clearReferences();
        // Pairs with the onPageStart call in onRestoreState.
        QHStatManager.getInstance().onPageEnd("login_cm_page");
    }
}
