/*
 * Decides whether a newly loaded user token must be held back because its password is flagged as
 * leaked or weak, and walks the user through a warning dialog before passing the token on.
 * checkUserToken stores the token in userToken, which the dialog, button and activity-result
 * handlers all read later, so it has to be called first. The change-password button opens a web
 * page with request code 1, and handleActivityResult refreshes the token through RefreshUser using
 * the Q and T that page returns. Each path ends in a callback method that reports the token
 * loaded, reports it rejected, or reports an error.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import app.host.ButtonAction;
import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import account.ui.DialogUtil;
import account.ui.ErrorHelper;

import leak.LeakLimitHandler;

import org.json.JSONObject;

/**
 * Password warning presenter
 */
public class PasswordWarningPresenter implements ErrorHelper.ErrorDialogListener {
    public final Activity activity;
    /**
     * Set by showWarningDialog and kept so that dismissDialog can close it before a button press
     * or an activity result is handled.
     */
    public Dialog dialog;
    public final PasswordWarningCallback callback;
    /**
     * Token from the last checkUserToken call; it is null until then, and onButtonClick and
     * handleActivityResult read its fields directly.
     */
    public UserTokenInfo userToken;
    /**
     * Passed as the type argument to ErrorHelper when the warning dialog is shown.
     */
    public final int type = 1;

    public interface PasswordWarningCallback {

        void showLoading();

        void hideLoading();

        void onUserTokenRejected(UserTokenInfo userToken);

        void onUserTokenLoaded(UserTokenInfo userToken);

        void onError2(int type, int module, String aMsg, JSONObject jo);

        void openWebView(Bundle arguments, int requestCode);
    }

    public PasswordWarningPresenter(Activity aActivity, PasswordWarningCallback callback) {
        this.activity = aActivity;
        this.callback = callback;
    }

    public void checkUserToken(UserTokenInfo userToken) {
        this.userToken = userToken;
        // Loading is hidden only on the warning path so the dialog can be seen; a token with no
        // warning goes straight to onUserTokenLoaded and no dialog is shown.
        if (needsWarning(userToken)) {
            // hide loading first
            callback.hideLoading();
            showWarningDialog(userToken);
        } else {
            callback.onUserTokenLoaded(userToken);
        }
    }

    @Override
    public void onButtonClick(Dialog dialog, int buttonAction) {
        dismissDialog();
        // Any other button means continue: a leaked password whose token has isLimitWhenLeak set
        // goes to LeakLimitHandler and is rejected, while a weak password or an unrestricted leak
        // resumes loading and accepts the token as it is.
        if (buttonAction == ButtonAction.CHANGE_PASSWORD) { // 打开修改密码页面,返回后刷新T、Q
            final Bundle argument = new Bundle();
            argument.putString("title", getStringById(StringIds.CHANGE_PASSWORD_TITLE));
            argument.putString("url", "https://i.360.cn/profile/chuserpwdwap?client=app&appJumpNotify=1&isShowSuccess=1");
            argument.putString("Q", userToken.q);
            argument.putString("T", userToken.t);
            argument.putString("qid", userToken.qid);
            // Q, T and qid let the page act for the signed-in user, and the leak flag makes
            // WebViewPresenter expire its token cookies when it closes. Request code 1 must match
            // the check in handleActivityResult.
            argument.putBoolean("leak.pwd.from.login", true);
            callback.openWebView(argument, 1);
        } else {
            if (isLeakWarning(userToken) && userToken.isLimitWhenLeak) {
                new LeakLimitHandler(this.activity).handle();
                callback.onUserTokenRejected(userToken);
            } else {
                callback.showLoading();
                callback.onUserTokenLoaded(userToken);
            }
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            dismissDialog();
            // Result code 1 with data counts as a changed password, so the old u is reused with
            // the new Q and T. Any other result, including a missing Intent, rejects the token.
            if (resultCode == 1 && data != null) {
                // 用原来的u和操作成功后取到的T、Q刷新token
                String Q = data.getStringExtra("Q");
                String T = data.getStringExtra("T");
                refreshUserToken(userToken.u, Q, T);
            } else {
                if (callback != null) {
                    callback.onUserTokenRejected(userToken);
                }
            }
        }
    }

    public final void refreshUserToken(String u, String q, String t) {
        // Success passes the refreshed token to onUserTokenLoaded without hiding loading; both
        // failure callbacks hide loading and report through onError2 with no JSON.
        callback.showLoading();
        IRefreshListener refreshListener = new IRefreshListener() {

            @Override
            public void onRefreshSuccess(UserTokenInfo user) {
                // Refresh user token successfully.
                callback.onUserTokenLoaded(user);
            }

            @Override
            public void onInvalidQT(int type, int module, String omsg) {
                // Refresh user token unsuccessfully, report the error.
                callback.hideLoading();
                callback.onError2(type, module, omsg, null);
            }

            @Override
            public void onInvalidQT(String aQid) {
            }

            @Override
            public void onRefreshError(int type, int module, String omsg) {
                // Refresh user token unsuccessfully, report the error.
                callback.hideLoading();
                callback.onError2(type, module, omsg, null);
            }


        };
        RefreshUser refresh = new RefreshUser(activity, ClientAuthKey.getInstance(), refreshListener);
        refresh.refresh(u, q, t);
    }

    public final boolean needsWarning(UserTokenInfo user) {
        return isLeakWarning(user) || isWeakWarning(user);
    }

    public final void showWarningDialog(UserTokenInfo userToken) {
        int code;
        // A leak takes precedence when both flags hold. For example, leak plus isLimitWhenLeak
        // gives 201016, a leak alone gives 201015, and a weak password alone gives 201017.
        if (isLeakWarning(userToken)) {
            code = userToken.isLimitWhenLeak ? 201016 : 201015;
        } else {
            code = 201017;
        }
        dialog = ErrorHelper.getInstance().showErrorDialogWithDetail(activity, this
                , type, 10002, code, "");
    }

    public final String getStringById(int stringId) {
        return ResourceUtils.getString(activity, stringId);
    }

    public final void dismissDialog() {
        DialogUtil.dismissDialog(activity, dialog);
    }

    public final boolean isLeakWarning(UserTokenInfo user) {
        // Both the server notice flag and the password flag must be true; if either is false, no
        // warning is shown.
        return user.noticeWhenLeak && user.isLeakPwd;
    }

    public final boolean isWeakWarning(UserTokenInfo user) {
        return user.noticeWhenWeak && user.isWeakPwd;
    }

}
