package com.qihoo.socialize.quick.cu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.login.LoginCallback;
import app.res.AccountNavigator;

import account.ui.AccountHistory;
import account.ui.DialogUtil;
import account.ui.ErrorMessages;
import account.ui.LoadingDialog;
import account.ui.MaskUtils;
import account.ui.ToastManager;
import account.ui2.AuthHandler;
import account.ui2.LoginDialogView;

import auth.LoginListener;
import auth.LoginManager;

import core.presenter.Action;

import loginstate.CarrierState;
import account.ui.LeakWarningDialog;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.BaseLoginPresenter;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for carrier one-tap login. It fills the view from the arguments, gates login on
 * protocol agreement, runs LoginManager and reports stat events. It also cancels the loading
 * dialog.
 */
public class CULoginPresenter extends BaseLoginPresenter<LoginDialogView> implements LoginCallback, DialogInterface.OnCancelListener {
    public Bundle arguments3;
    public String loginType;
    public boolean loginInProgress = false;
    public LoginManager authManager;

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);

        QHStatManager.getInstance().onPageStart("login_cu_page");

        this.arguments3 = savedState;

        loginType = "cu_login";

        // loginType decides which AuthHandler the fragment returns in getAuthListener.
        if (CarrierState.mobile) {
            loginType = "mob_login";
        }

        String license = arguments3.getString("qihoo_account_license_url");
        String privacy = arguments3.getString("qihoo_account_privacy_url");
        String oauth = "https://msv6.wosms.cn/html/oauth/protocol2.html";
        String autoLoginInfo = arguments3.getString("qihoo_account_custom_url");

        // Order is license, privacy, oauth, custom. A missing argument key gives a null entry.
        view.setProtocolView(license, privacy, oauth, autoLoginInfo);
        String phone = arguments3.getString("qihoo_account_umc_login_phone_number");
        view.setLoginButtonText(phone);
        view.setLoginListener(new Action() {
            @Override
            public void call() {
                // This runs on a later button click, so the view may already be detached.
                if (view != null) {
                    AuthHandler mAuthListener = view.getAuthListener(loginType);
                    LoginListener mListener = mAuthListener.createAuthView(callback, arguments3, CULoginPresenter.this);
                    startLogin(loginType, mListener);
                }
            }
        });

        if (arguments3.getBoolean("qihoo_account_umc_auth_check_phone_different", false)) {
            //检查当前号码与本机号码尾号是否一致
            checkPhoneDifferent(arguments3.getString("qihoo_account_umc_login_phone_number"));
        }
    }

    @Override
    public void clearReferences() {
        super.clearReferences();

        QHStatManager.getInstance().onPageEnd("login_cu_page");
    }

    //检查是否来自运营商的号码不匹配
    public final void checkPhoneDifferent(String mCurMobileNumber) {
        //1. 先获取 本机号码
        String mMobileTail = AccountNavigator.resolveLoginTitle(callback);
        // This is true only when both numbers are non-empty and their last three characters
        // differ, e.g. "...1234" against "...5678" compares "234" with "678". A non-empty number
        // shorter than three characters makes substring throw.
        boolean isPhoneTail = !TextUtils.isEmpty(mMobileTail)
                && !TextUtils.isEmpty(mCurMobileNumber)
                && !((mMobileTail.substring(mMobileTail.length() - 3))
                .equals((mCurMobileNumber.substring(mCurMobileNumber.length() - 3))));
        //2. 当前的号码尾号和本机号码的尾号是否一致
        if (isPhoneTail) {
            view.showPhoneDiffDialogView(arguments3);
        }
    }

    public void startLogin(final String loginType, final LoginListener authListener) {
        if (callback == null) {
            return;
        }

        boolean isAgree_this = view.isProtocolChecked();

        //需要同意协议，
        if (!isAgree_this) {
            // Without agreement, login happens only from the dialog's button 2 ("agree and log
            // in"); other buttons leave loginInProgress false.
            view.showLicenseDialogView(arguments3, new CommonPromptDialog.OnPromptClickListener() {
                @Override
                public void onPromptButtonClick(View v, int which) {
                    if (which == 2) {
                        loginInProgress = true;
                        // The loading dialog is cancelable with this presenter as cancel listener,
                        // so a cancel reaches onCancel.
                        loadingHandle = LoadingDialog.getInstance().showCancelableDialog(callback, 1, CULoginPresenter.this);
                        authManager = LoginManager.getInstance(callback.getApplicationContext());
                        authManager.login(callback, loginType, authListener);
                        return;
                    }
                }
            });
            return;
        }

        loginInProgress = true;
        loadingHandle = LoadingDialog.getInstance().showCancelableDialog(callback, 1, this);
        authManager = LoginManager.getInstance(callback.getApplicationContext());
        authManager.login(callback, loginType, authListener);
    }

    public void stopLogin() {
        loginInProgress = false;
        DialogUtil.dismissDialog(callback, loadingHandle);
    }

    @Override
    public void onLoginStart(String loginType, int liMode, Map<String, String> userInfo) {

    }

    @Override
    public void onLoginSuccess(String loginType, String userId, boolean needRegProfile, String userName, String headerIcon) {
    }

    @Override
    public void onLoginError(String loginType, int loginMode, int errorCode, String message) {
        HashMap<String, String> infoMap = new HashMap<String, String>();
        // Example: code 5, mode 1, message "x" gives "onLoginError :
        // errorcode=5,errorType=1,errorMsg=x".
        infoMap.put("error", "onLoginError : errorcode=" + errorCode + ",errorType=" + loginMode + ",errorMsg=" + message);
        if ("mob_login".equals(loginType)) {
            QHStatManager.getInstance().onEvent("one_mob_loginFail_jk", infoMap);
            QHStatManager.getInstance().onEvent("one_mob_cu_loginFail_jk", infoMap);
        } else {
            QHStatManager.getInstance().onEvent("one_cu_loginFail_jk", infoMap);
        }

        // Stat events above are sent even when the callback is gone; only the UI handling below
        // needs it.
        if (callback == null) {
            return;
        }
        stopLogin();

        // callbackListener may consume the error; the toast is shown only when it does not.
        if (callbackListener != null && callbackListener.onFailure(loginMode, errorCode, message)) {
            return;
        }
        ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, loginMode, errorCode, message));
    }

    @Override
    public void onBindVerify(String loginType, String key, String phone, String countryCode, String nation) {

    }

    @Override
    public void onUserTokenReceived(String loginType, UserTokenInfo userTokenInfo) {
        if (!loginInProgress) {
            return;
        }
        //注意注意mobile是隐私的，使用的话需要掩码的手机号
        userTokenInfo.u = MaskUtils.maskPhone(arguments3.getString("qihoo_account_umc_login_phone_number"));
        userTokenInfo.mPlatformName = loginType;
        if ("mob_login".equals(loginType)) {
            QHStatManager.getInstance().onEvent("one_mob_loginSuccess_jk");
            QHStatManager.getInstance().onEvent("one_mob_cu_loginSuccess_jk");
        } else {
            QHStatManager.getInstance().onEvent("one_cu_loginSuccess_jk");
        }

        //登录成功过后，存储上一次登录状态
        LeakWarningDialog mLeakWarningDialog = new LeakWarningDialog(callback);
        // "cu_login" is recorded even when loginType is "mob_login".
        mLeakWarningDialog.setLoginType("cu_login");
        AccountHistory mAccountHistory = new AccountHistory(callback);
        mAccountHistory.saveLoginType("cu_login");
        mAccountHistory.savePhone(userTokenInfo.mMobile);

        startTokenFlow(userTokenInfo);
    }

    @Override
    public void onCancel2(String uploadType) {
        if (callback == null) {
            return;
        }
        stopLogin();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The dialog is already being cancelled, so only the state is reset and no dismiss is
        // needed.
        this.loginInProgress = false;
        this.loadingHandle = null;
    }

    @Override
    public void onBindSuccess(String type) {

    }

    @Override
    public void onBindFailure(int errorCode, int reason, String failureMsg) {

    }
}
