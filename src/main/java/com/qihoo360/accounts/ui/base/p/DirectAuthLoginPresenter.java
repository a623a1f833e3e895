/*
 * Routes a login made through the direct source either to one of three complete-user-info pages or
 * to a finished result. onRestoreState must run first, because it stores the restored bundle in
 * restoredArguments and onLoginSuccess writes into and navigates with that same bundle. Error,
 * cancel and token-rejection paths all end by calling callback.finishWithResult(0, null).
 */
package com.qihoo360.accounts.ui.base.p;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import account.ui.ErrorMessages;
import account.ui.OnceRunner;
import account.ui.ToastManager;

/**
 * Presenter(P) Of Source Direct => CompleteUserInfo
 */
public class DirectAuthLoginPresenter extends AuthLoginByAutoCompleteInfoPresenter {

    public OnceRunner loginFlow = new OnceRunner();

    /**
     * Set only in onRestoreState; onLoginSuccess fails with a null reference if it runs before
     * that.
     */
    public Bundle restoredArguments;

    /**
     * Stays null when the restored bundle lacks a non-empty login type; the page is then finished
     * instead.
     */
    public String loginType;

    /**
     * Merges the subpage bundle for the user into restoredArguments, then picks the next page by
     * complete; complete must be non-null.
     */
    @Override
    public void onLoginSuccess(String userId, String token, boolean needCompleteInfo,String vuid,
                                  String complete) {
        dismissDialog();
        restoredArguments.putAll(CompleteUserInfoEnterPresenter.buildSubpageBundle(userId, token, needCompleteInfo, vuid));
        // need complete user info
        if (complete.equalsIgnoreCase("0")) {
            navigateDefault("qihoo_account_complete_user_input", restoredArguments);
        } else if(complete.equalsIgnoreCase("1")) {
            navigateDefault("qihoo_account_complete_user_email_input", restoredArguments);
        }else {
            navigateDefault("qihoo_account_complete_user_enter_info", restoredArguments);
        }
    }

    @Override
    public void onLoginError(String source, int errorType, int errorCode, String errorMsg) {
        // Without a callback there is no context for a toast or a page to finish, so the error is
        // dropped.
        if (callback == null) {
            return;
        }
        dismissDialog();
        // When callbackListener handles the error, no toast is shown and the page stays open.
        if (callbackListener != null && callbackListener.onFailure(errorType, errorCode, errorMsg)) {
            return;
        }
        // This one type and code pair is shown as code 20024 with the rejected-login text instead
        // of the server message.
        if (errorType == 10003 && errorCode == 35003) {
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, errorType, 20024,
                            ResourceUtils.getString(callback, StringIds.LOGIN_REJECTED)));
            callback.finishWithResult(0, null);
            return;
        }
        ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, errorType, errorCode, errorMsg));
        callback.finishWithResult(0, null);
    }

    @Override
    public void onCancel2(String source) {
        super.onCancel2(source);
        if (callback != null) {
            callback.finishWithResult(0, null);
        }
    }

    @Override
    public void onUserTokenRejected(UserTokenInfo ti) {
        super.onUserTokenRejected(ti);
        if (callback != null) {
            callback.finishWithResult(0, null);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Finishes only if the dialog was cancelled without an earlier dismissal.
        if (!dismissed && callback != null) {
            callback.finishWithResult(0, null);
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // restoredArguments is the restored bundle itself, so the keys merged in onLoginSuccess land in
        // this same bundle.
        restoredArguments = savedInstanceState;
        String loginTypeStr = savedInstanceState.getString("qihoo_accounts_auth_login_type", "");
        // An empty or absent login type ends the page at once.
        if (TextUtils.isEmpty(loginTypeStr)) {
            callback.finishWithResult(0, null);
            return;
        }
        loginType = loginTypeStr;
    }

}
