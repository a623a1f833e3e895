/*
 * Base login presenter that turns login results into UI actions. Errors reach handleLoginError,
 * which first lets an optional ResultListener2 from the arguments consume them, then shows a
 * remaining-attempts toast, a find-password dialog or a generic toast. A received token goes
 * through startTokenFlow to a PasswordWarningPresenter, which calls back onUserTokenLoaded. That
 * method offers the token to the listener and otherwise finishes with the account. showLoading and
 * hideLoading keep the loading flag in step with a timed dialog, and onRestoreState supplies the
 * arguments that the find-password navigation reads.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import app.host.ButtonAction;
import app.host.ResultListener2;
import app.host.StringIds;
import account.widget.LoadingDialog;
import account.widget.LoadingDialog.DialogDismissListener;
import app.ui.inflate.ResourceUtils;

import account.ui.DialogUtil;
import account.ui.ErrorHelper;
import account.ui.ErrorMessages;
import account.ui.ToastManager;

import core.presenter.BasePresenter;

import org.json.JSONObject;

public class BaseLoginPresenter<T> extends BasePresenter<T>
        implements PasswordWarningPresenter.PasswordWarningCallback {
    public LoadingDialog loadingHandle;
    public PasswordWarningPresenter loginHandler;
    public ResultListener2 callbackListener;
    public Bundle arguments;
    public boolean loading;
    /**
     * Upper bound on the remaining-attempts count that is written into the message.
     */
    public final int maxRetries = 5;
    
    @Override
    public void onError2(int module, int ret, String msg, JSONObject res) {
        // Passes retryCount 0, so the rest-times toast is shown.
        handleLoginError(module, ret, msg, res, 0);
    }

    public void handleLoginError(int module, int ret, String msg,
            JSONObject res, int retryCount) {
        if (callbackListener != null) {
            // A listener that returns true handles the error fully, and nothing is shown.
            if (callbackListener.onStatus(module, ret, msg)) {
                return;
            }
        }
        // Example: ret 5009 with restTimes "3" gives the message prefix + 3 + suffix. With
        // restTimes "9", or a value that cannot be parsed (retries stays -1), msg is left
        // unchanged.
        if (ret == 5009 && res != null) {
            int retries = -1;
            try {
                String restTimes = res.optString("restTimes", "-1");
                retries = Integer.parseInt(restTimes);
            } catch (Exception e) {}
            if (retries <= maxRetries && retries >= 0) {
                msg = ResourceUtils.getString(callback, StringIds.loginRestTimesPrefix)
                        + retries
                        + ResourceUtils.getString(callback, StringIds.loginRestTimesSuffix);
            }
            // The toast is shown only when retryCount is 0 or 1.
            if (retryCount <= 1) {
                String tip = ErrorMessages.formatErrorMessage(callback, module, ret, msg);
                ToastManager.getInstance().show(callback, tip);
            }
        } else if (ret == 1070) {
            // Stored in this.dialog so the button handler can dismiss it.
            dialog = ErrorHelper.getInstance().showErrorDialogWithDetail(callback,
                    new ErrorHelper.ErrorDialogListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int buttonId) {
                            DialogUtil.dismissDialog(callback, BaseLoginPresenter.this.dialog);
                            // Any button other than cancel or close starts password recovery. It
                            // goes to the find-password entry page when that is enabled, otherwise
                            // to the email or mobile input according to the first-way argument,
                            // which defaults to mobile.
                            if (buttonId != ButtonAction.CANCEL
                                    && buttonId != ButtonAction.CLOSE) {
                                if (arguments.getBoolean("qihoo_account_find_password_enter_enable", false)) {
                                    arguments.putBoolean("qihoo_account_show_find_pwd", false);
                                    navigate("qihoo_account_find_password_enter_view", arguments, Integer.MIN_VALUE);
                                    return;
                                }
                                String pri_email_find_pwd = arguments.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
                                if ("pri_email_find_pwd".equals(pri_email_find_pwd)) {
                                    navigate("qihoo_account_find_pwd_other_input", arguments, Integer.MIN_VALUE);
                                } else {
                                    navigate("qihoo_account_find_pwd_input", arguments, Integer.MIN_VALUE);
                                }
                            }
                        }
                    }, 1, 10002,
                    201015, "");
        } else {
            String tip = ErrorMessages.formatErrorMessage(callback, module, ret, msg);
            ToastManager.getInstance().show(callback, tip);
        }
    }

    public void startTokenFlow(UserTokenInfo res) {
        // Created lazily and reused; it reports back through this presenter's
        // PasswordWarningCallback methods.
        if (loginHandler == null) {
            loginHandler = new PasswordWarningPresenter(callback, this);
        }
        loginHandler.checkUserToken(res);
    }

    @Override
    public void onUserTokenLoaded(UserTokenInfo res) {
        // A null token only hides the loading dialog.
        if (res == null) {
            hideLoading();
            return;
        }
        if (callbackListener != null) {
            boolean consumed = callbackListener.onAccountSelected(callback, res);
            if (consumed) {
                hideLoading();
                return;
            }
        }

        // Loading is hidden on every path before the screen finishes.
        hideLoading();
        if (callback != null) {
            callback.finishWithAccount(res);
        }
    }
    
    @Override
    public void onUserTokenRejected(UserTokenInfo res) {
    }

    @Override
    public void hideLoading() {
        loading = false;
        DialogUtil.dismissDialog(callback, loadingHandle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the password-warning flow can handle activities it started.
        if (loginHandler != null) {
            loginHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRestoreState(Bundle arguments) {
        super.onRestoreState(arguments);
        this.arguments = arguments;
        try {
            // A missing entry gives null, and an entry of another type fails the cast, which is
            // caught and also leaves the listener null.
            callbackListener = (ResultListener2) arguments.getSerializable("qihoo_account_callback_listener");
        } catch (Exception x) {
            callbackListener = null;
        }
    }
    
    /**
     * Dismissing the timed dialog also resets loading through hideLoading.
     */
    public DialogDismissListener dismissListener = new DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            hideLoading();
        }
    };

    @Override
    public void showLoading() {
        loading = true;
        loadingHandle = account.ui.LoadingDialog.getInstance().showTimedDialog(callback,
                1, dismissListener);
    }

    public Dialog dialog = null;
}
