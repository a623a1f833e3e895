/*
 * Drives the carrier one-tap login page. onRestoreState fills the view with agreement links and
 * the detected number, installs the login action, and can warn when that number differs from the
 * last account. doLogin starts LoginManager behind a cancelable loading dialog, but asks for
 * agreement first if the box is unticked. Results come back through the LoginCallback methods, and
 * loginInProgress is the shared flag that decides whether an incoming token is still accepted.
 */
package com.qihoo.socialize.quick.ct;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.BaseLoginPresenter;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;

import java.util.HashMap;
import java.util.Map;

import app.login.LoginCallback;

import app.res.AccountNavigator;

import account.ui.AccountHistory;
import account.ui.DialogUtil;
import account.ui.ErrorMessages;
import account.ui.LoadingDialog;
import account.ui.MaskUtils;
import account.ui.ToastManager;

import account.ui2.LoginDialogView;

import core.presenter.Action;

import loginstate.CarrierState;
import account.ui.LeakWarningDialog;

import auth.LoginListener;
import auth.LoginManager;

public class CTLoginPresenter extends BaseLoginPresenter<LoginDialogView>
        implements LoginCallback, DialogInterface.OnCancelListener {
    /**
     * The page arguments, kept from onRestoreState and read again by the login action, the phone
     * check and token handling.
     */
    public Bundle arguments2;
    public String loginType;
    public LoginManager loginManager;
    /**
     * Set when login starts; cleared by cancelLogin and when the user cancels the loading dialog.
     */
    public boolean loginInProgress = false;

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        arguments2 = savedState;
        // The login type is fixed when state is restored. A later change to
        // CarrierState.mobile is not seen until the next restore.
        loginType = CarrierState.mobile ? "mob_login" : "ct_login";
        String licenseUrl = arguments2.getString("qihoo_account_license_url");
        String privacyUrl = arguments2.getString("qihoo_account_privacy_url");
        String telecomUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
        String customUrl = arguments2.getString("qihoo_account_custom_url");
        // The four agreement links reach the view in this order. The third is a fixed carrier
        // agreement page; the others come from the arguments and may be null.
        view.setProtocolView(licenseUrl, privacyUrl, telecomUrl, customUrl);
        view.setLoginButtonText(arguments2.getString("qihoo_account_umc_login_phone_number"));
        // Resolved at click time: the view picks an auth factory for loginType, and the listener
        // that factory creates is passed to doLogin.
        view.setLoginListener(new Action() {
            @Override
            public void call() {
                if (view != null) {
                    LoginListener
                            authHandler =
                            view.getAuthListener(loginType).createAuthView(callback, arguments2, CTLoginPresenter.this);
                    doLogin(loginType, authHandler);
                }
            }
        });
        QHStatManager.getInstance().onPageStart("login_ct_page");
        // The mismatch check runs only when the arguments enable it.
        if (arguments2.getBoolean("qihoo_account_umc_auth_check_phone_different", false)) {
            checkPhoneDifferent(arguments2.getString("qihoo_account_umc_login_phone_number"));
        }
    }

    @Override
    public void clearReferences() {
        super.clearReferences();
        QHStatManager.getInstance().onPageEnd("login_ct_page");
    }

    /**
     * 检测手机号是否更换
     */
    public final void checkPhoneDifferent(String cuMobile) {
        // If either number is empty, the check reports no difference.
        String accountPhone = AccountNavigator.resolveLoginTitle(callback);
        // 只对比后三位
        boolean
                isDifferent =
                !TextUtils.isEmpty(accountPhone) && !TextUtils.isEmpty(cuMobile)
                        && !accountPhone.substring(accountPhone.length() - 3)
                        .equals(cuMobile.substring(cuMobile.length() - 3));
        // For example, 13800001234 against 139****5678 compares 234 with 678 and shows the prompt,
        // while 139****1234 matches and shows nothing.
        if (isDifferent) {
            view.showPhoneDiffDialogView(arguments2);
        }
    }

    /**
     * 登录请求
     */
    public void doLogin(final String loginType, final LoginListener loginListener) {
        // No login is attempted without a host activity.
        if (callback == null) {
            return;
        }
        // An unticked agreement hands the decision to the license prompt, and only its action 2
        // starts login, exactly as the direct path below does.
        if (!view.isProtocolChecked()) {
            view.showLicenseDialogView(arguments2, new CommonPromptDialog.OnPromptClickListener() {
                @Override
                public void onPromptButtonClick(View v, int action) {
                    switch (action) {
                        case 2:
                            loginInProgress = true;
                            loadingHandle = LoadingDialog.getInstance().showCancelableDialog(callback, 1, CTLoginPresenter.this);
                            loginManager = LoginManager.getInstance(callback.getApplicationContext());
                            loginManager.login(callback, loginType, loginListener);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            loginInProgress = true;
            // Registering this presenter as the cancel listener means that canceling the loading
            // dialog clears loginInProgress through onCancel.
            loadingHandle = LoadingDialog.getInstance().showCancelableDialog(callback, 1, this);
            loginManager = LoginManager.getInstance(callback.getApplicationContext());
            loginManager.login(callback, loginType, loginListener);
        }
    }

    public void cancelLogin() {
        loginInProgress = false;
        // Clears the flag first so that a token arriving later is dropped, then dismisses the
        // loading dialog.
        DialogUtil.dismissDialog(callback, loadingHandle);
    }

    @Override
    public void onLoginStart(String reqType, int loginType, Map<String, String> extras) {

    }

    @Override
    public void onLoginSuccess(String reqType, String resultString, boolean isQuicklyLogin, String openid, String imgUrl) {

    }

    @Override
    public void onBindSuccess(String bindType) {

    }

    @Override
    public void onBindFailure(int statusCode, int errno, String errmsg) {

    }

    @Override
    public void onBindVerify(String authcode, String bindTicket, String nickName, String user, String avatar) {

    }

    @Override
    public void onLoginError(String reqType, int errno, int statusCode, String statusText) {
        // Failure events are recorded even without a host; for example, statusCode 500, errno 3
        // and text x give errorcode=500,errorType=3,errorMsg=x.
        Map<String, String> errorMap = new HashMap<>();
        errorMap.put("error", "onLoginError : errorcode=" + statusCode + ",errorType=" + errno + ",errorMsg=" + statusText);
        if ("mob_login".equals(reqType)) {
            QHStatManager.getInstance().onEvent("one_mob_loginFail_jk", errorMap);
            QHStatManager.getInstance().onEvent("one_mob_ct_loginFail_jk", errorMap);
        } else {
            QHStatManager.getInstance().onEvent("one_ct_loginFail_jk", errorMap);
        }
        if (callback == null) {
            return;
        }
        // 关闭加载框
        cancelLogin();
        // If callbackListener returns true, the default error toast is suppressed.
        if (callbackListener != null && callbackListener.onFailure(errno, statusCode, statusText)) {
            // 外部钩子已处理
        } else {
            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, errno, statusCode, statusText));
        }
    }

    @Override
    public void onUserTokenReceived(String resultString, UserTokenInfo response) {
        // Tokens that arrive after a cancel or an error are dropped.
        if (!loginInProgress) {
            return;
        }
        String mobile = arguments2.getString("qihoo_account_umc_login_phone_number");
        // The displayed account is the masked detected number from the arguments, while history
        // below saves the token's own mobile.
        response.mDisplayAccount = MaskUtils.maskPhone(mobile);
        response.mPlatformName = resultString;
        if ("mob_login".equals(resultString)) {
            QHStatManager.getInstance().onEvent("one_mob_loginSuccess_jk");
            QHStatManager.getInstance().onEvent("one_mob_ct_loginSuccess_jk");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_loginSuccess_jk");
        }
        new LeakWarningDialog(callback).setLoginType("ct_login");

        // 保存登录帐号
        AccountHistory accountHistory = new AccountHistory(callback);
        // The login type saved is ct_login even when the request was mob_login.
        accountHistory.saveLoginType("ct_login");
        accountHistory.savePhone(response.mMobile);
        // 完成登录流程
        startTokenFlow(response);
    }

    @Override
    public void onCancel2(String reqType) {
        if (callback == null) {
            return;
        }
        cancelLogin();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        loginInProgress = false;
        // The dialog is already gone once canceled, so only the handle is dropped.
        loadingHandle = null;
    }
}
