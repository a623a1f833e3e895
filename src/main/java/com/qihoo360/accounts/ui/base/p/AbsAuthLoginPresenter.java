/*
 * Drives a third-party authorization login from a page and keeps one cancelable loading dialog up
 * while it runs. A click from the view reaches the listener set in onStart2, which either starts
 * LoginManager.login with this presenter handling the dialog or hands the whole flow to the
 * AuthHandler. LoginCallback events then show or hide the dialog and report errors as toasts, and
 * a received token is passed on to startTokenFlow. The inProgress and dismissed flags are shared
 * by showAuthDialog, dismissDialog and the dialog's cancel and dismiss listeners, and
 * onRestoreState must set extras before any dialog is shown.
 */
package com.qihoo360.accounts.ui.base.p;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import app.host.PageFlowActivity;
import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import java.util.Map;

import app.login.LoginCallback;

import account.ui.DialogUtil;
import account.ui.ErrorMessages;
import account.ui.ToastManager;

import account.widget.LoadingDialog;

import account.ui2.AuthClickHost;
import account.ui2.AuthHandler;

import auth.LoginListener;
import auth.LoginManager;

import account.ui.LeakWarningDialog;

public abstract class AbsAuthLoginPresenter extends BaseLoginPresenter<AuthClickHost>
        implements LoginCallback, DialogInterface.OnCancelListener {

    /**
     * Set only by showAuthDialog; null after onCancel or when the dialog helper returned none.
     */
    public LoadingDialog authDialog;
    /**
     * True from showAuthDialog until dismissDialog or onCancel; it stops a second dialog when
     * startLogin, showLoading and onLoginStart each ask for one.
     */
    public boolean inProgress = false;

    /**
     * Set true by the dismiss listener and reset on each showAuthDialog, so subclasses can tell in
     * onCancel whether the dialog was already dismissed.
     */
    public boolean dismissed = false;
    public LoginManager authHelper;

    public Bundle extras;

    public void startLogin(String authType, LoginListener listener) {
        if (callback == null) {
            return;
        }
        showAuthDialog();
        authHelper = LoginManager.getInstance(callback.getApplicationContext());
        authHelper.login(callback, authType, listener);
    }

    public void dismissDialog() {
        // Cleared first so a later showAuthDialog is not blocked even if the dialog is already
        // gone.
        inProgress = false;
        DialogUtil.dismissDialog(callback, authDialog);
    }

    @Override
    public void onRestoreState(Bundle outState) {
        super.onRestoreState(outState);
        // showAuthDialog and onStart2 read extras without a null check, so this must run before
        // either.
        this.extras = outState;
    }

    public final void showAuthDialog() {
        if (inProgress) {
            return;
        }
        dismissed = false;
        inProgress = true;
        // The first-page value in extras selects which kind of cancelable dialog is requested;
        // this presenter is passed as its OnCancelListener.
        if ("qihoo_account_auth_bind"
                .equals(extras.getString("qihoo_account_first_page")) ) {
               authDialog =
                       account.ui.LoadingDialog.getInstance().showCancelableDialog(callback,
                               17, this);
        }else {
             authDialog =
                    account.ui.LoadingDialog.getInstance().showCancelableDialog(callback,
                            1, this);
        }
        if (authDialog != null) {
            // Dismissal by any route marks dismissed and runs dismissDialog, so inProgress is
            // reset even when the dialog closes without a cancel.
            authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissed = true;
                    dismissDialog();
                }
            });
        }
    }

    // -----------------------------------------------------
    // implements LoginCallback
    // -----------------------------------------------------

    @Override
    public void showLoading() {
        if (callback == null) {
            return;
        }
        showAuthDialog();
    }

    @Override
    public void hideLoading() {
        if (callback == null) {
            return;
        }
        dismissDialog();
    }

    @Override
    public void onLoginStart(String platform, int uri, Map<String, String> params) {
        if (callback == null) {
            return;
        }
        showAuthDialog();
    }

    @Override
    public void onLoginError(String u, int code, int cloudErrorCode, String message) {
        if (callback == null) {
            return;
        }
        dismissDialog();
        // 先交给调用者自定义的回调处理
        if (callbackListener != null && callbackListener.onStatus(code, cloudErrorCode, message)) {
            return;
        }

        // When the listener does not consume the error, code 10003 with cloud code 35003 is
        // reported with cloud code 20024 and the network-error string in place of the server
        // message; every other pair uses the given message.
        if ((code == 10003)
                && (cloudErrorCode == 35003)) {
            ToastManager.getInstance().show(
                    callback,
                    ErrorMessages.formatErrorMessage(callback, code, 20024,
                            ResourceUtils.getString(callback, StringIds.NETWORK_ERROR)));
        } else {
            ToastManager.getInstance().show(
                    callback,
                    ErrorMessages.formatErrorMessage(callback, code, cloudErrorCode, message));
        }
    }

    @Override
    public void onUserTokenReceived(String mPlatformName, UserTokenInfo userTokenInfo) {
        final PageFlowActivity callback = this.callback;
        if(callback == null) {
            return;
        }
        userTokenInfo.mPlatformName = mPlatformName;

        new LeakWarningDialog(callback).setLoginType(mPlatformName);

        // The display name u prefers the nickname and falls back to the username; for example,
        // nickname "" and username "alice" give u = "alice".
        if (TextUtils.isEmpty(userTokenInfo.mNickname)) {
            userTokenInfo.u = userTokenInfo.mUsername;
        } else {
            userTokenInfo.u = userTokenInfo.mNickname;
        }

        startTokenFlow(userTokenInfo);
    }

    @Override
    public void onCancel2(String u) {
        if (callback == null) {
            return;
        }
        dismissDialog();
        // Marks the host resumed after a cancel; onStart2 sets it false when a login starts.
        callback.resumed = true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Drops the dialog reference as well, so the next showAuthDialog creates a fresh dialog.
        inProgress = false;
        authDialog = null;
    }

    @Override
    public void clearReferences() {
        DialogUtil.dismissDialogNoContext(authDialog);
        super.clearReferences();
    }

    @Override
    public void onStart2() {
        super.onStart2();
        view.setAuthClickListener(new AuthClickHost.AuthCallback() {
            @Override
            public void onAuth(String authType, AuthHandler handler) {
                // Login-only handlers run through startLogin with the handler's auth view as the
                // listener and mark the host not resumed; every other handler runs the auth itself
                // with this presenter and extras.
                if (handler.isLoginEnabled() && !handler.isRegisterEnabled()) {
                    startLogin(authType, handler.createAuthView(callback, extras, AbsAuthLoginPresenter.this));
                    if (callback != null) {
                        callback.resumed = false;
                    }
                } else {
                    handler.doAuth(authType, AbsAuthLoginPresenter.this, extras);
                }
            }
        });
    }
}
