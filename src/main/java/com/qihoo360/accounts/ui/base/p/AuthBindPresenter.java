/*
 * Runs the bind step of a third-party authorization and ends the host page with a result.
 * onBindVerify stores the platform and opens a rebind confirmation; confirming it opens a bind
 * confirmation, and confirming that calls bindAccount with the session values read in
 * onRestoreState. The request's callbacks show a timed loading dialog, then finish with RESULT_OK
 * on success or RESULT_CANCELED on error. Decline, cancel and most failure paths end in
 * finishAuth, so the page closes with RESULT_CANCELED. confirmDialog and loadingDialog hold the
 * open dialogs so that clearReferences can close them.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import app.email.RebindRequest;

import account.ui.DialogClickListener;
import account.ui.DialogUtil;
import account.ui.ErrorHelper;
import account.ui.ErrorMessages;
import account.ui.ToastManager;

import account.widget.LoadingDialog;

public class AuthBindPresenter extends AbsAuthLoginPresenter {
    /**
     * Holds whichever confirmation dialog was shown last, because the bind confirmation replaces
     * the rebind one.
     */
    public Dialog confirmDialog;
    public LoadingDialog loadingDialog;
    /**
     * Both session values come from the restored bundle keys "qihoo_account_t" and
     * "qihoo_account_q" and are null when absent; they are only forwarded to bindAccount.
     */
    public String sessionT;
    public String sessionQ;
    /**
     * Set by onBindVerify and read later by the confirm dialogs' label lookup and by the bind
     * request.
     */
    public String platform;

    /**
     * Listener for the timed loading dialog from bindAccount; dismissing that dialog closes it and
     * ends the page as cancelled.
     */
    public final LoadingDialog.DialogDismissListener cancelListener = new LoadingDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            finishAuth();
        }
    };


    @Override
    public void onLoginError(String u, int code, int cloudErrorCode, String message) {
        // The base class shows the error toast unless callbackListener consumes it; in both cases
        // the page then ends as cancelled.
        super.onLoginError(u, code, cloudErrorCode, message);
        finishAuth();
    }


    /**
     * Does nothing here; results arrive through onBindSuccess, onBindFailure and the bind request
     * callbacks.
     */
    @Override
    public void onLoginSuccess(String nickname, String username, boolean u,
            String registeredTime, String lastLoginTime) {
    }

    @Override
    public void onBindVerify(String platform, String username, String nickname, String token,
            String refreshToken) {
        this.platform = platform;
        showRebindConfirm(username, nickname, token, refreshToken);
    }

    @Override
    public void onBindSuccess(String u) {
        dismissDialog();
        finishWithSuccess(u);
    }

    /**
     * Unlike the base version, a cancel here shows a bind-cancelled toast with codes 10003 and
     * 20023 and ends the page instead of marking the host resumed.
     */
    @Override
    public void onCancel2(String u) {
        if (callback == null) {
            return;
        }
        dismissDialog();
        ToastManager.getInstance().show(
                callback,
                ErrorMessages.formatErrorMessage(callback, 10003,
                        20023,
                        ResourceUtils.getString(callback, StringIds.BIND_CANCELLED)));
        finishAuth();
    }

    @Override
    public void onUserTokenRejected(UserTokenInfo userTokenInfo) {
        super.onUserTokenRejected(userTokenInfo);
        finishAuth();
    }

    @Override
    public void onBindFailure(int code, int cloudErrorCode, String message) {
        if (callback == null) {
            return;
        }
        dismissDialog();

        // For code 10003 with cloud code 35003, a network-error toast is shown and the method
        // returns before finishAuth, so the page stays open; other failures show the server
        // message and then end the page as cancelled.
        if ((code == 10003)
                && (cloudErrorCode == 35003)) {
            ToastManager.getInstance().show(
                    callback,
                    ErrorMessages.formatErrorMessage(callback, code, 20024,
                            ResourceUtils.getString(callback, StringIds.NETWORK_ERROR)));
            return;
        } else {
            ToastManager.getInstance().showWithCallback(
                    callback,
                    ErrorMessages.formatErrorMessage(callback, code, cloudErrorCode, message),
                    new ToastManager.ToastListener() {
                    });
        }

        finishAuth();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // super.onCancel has already reset inProgress; the page is finished only when the dismiss
        // listener has not run since the dialog was shown.
        if (dismissed) {
            return;
        }
        if (callback != null) {
            callback.finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }

    public final void finishAuth() {
        if (callback != null) {
            callback.finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * The argument is not used; the result is RESULT_OK with null data.
     */
    public final void finishWithSuccess(String u) {
        if (callback != null) {
            callback.finishWithResult(Activity.RESULT_OK, null);
        }
    }

    public final String getPlatformLabel(String platform) {
        String platformLabel ="";
        // Matching is exact and case-sensitive, so "Sina" gets a label but "sina" falls to the
        // empty string; platform must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (platform) {
            case "qq":
                platformLabel = ResourceUtils.getString(callback, StringIds.QQ_LABEL);
                break;
            case "wclient":
                platformLabel = ResourceUtils.getString(callback, StringIds.WCLIENT_LABEL);
                break;
            case "Sina":
                platformLabel = ResourceUtils.getString(callback, StringIds.SINA_LABEL);
                break;
            case "weixin":
                platformLabel = ResourceUtils.getString(callback, StringIds.WEIXIN_LABEL);
                break;
            default:
                platformLabel = "";
                break;
        }
        return platformLabel;
    }

    @Override
    public void onRestoreState(Bundle outState) {
        super.onRestoreState(outState);
        sessionQ = outState.getString("qihoo_account_q");
        sessionT = outState.getString("qihoo_account_t");
    }

    public final void showRebindConfirm(String username, final String nickname, final String token,
            final String refreshToken) {
        final int confirm = StringIds.REBIND_CONFIRM;
        final int cancel = StringIds.CANCEL;
        final String platformLabel = getPlatformLabel(platform);

        final String firstMessage =
                ResourceUtils.getString(callback, StringIds.REBIND_MESSAGE_PREFIX);
        final String secondMessage =
                ResourceUtils.getString(callback, StringIds.REBIND_MESSAGE_MIDDLE);
        final String thirdMessage =
                ResourceUtils.getString(callback, StringIds.REBIND_MESSAGE_SUFFIX);

        // With label L, username "alice" and nickname "bob", the text reads L"alice" + prefix +
        // "bob" + middle + L + suffix.
        String message = platformLabel + "\"" + username + "\"" + firstMessage + "\"" + nickname
                + "\"" + secondMessage + platformLabel + thirdMessage;

        confirmDialog =
                ErrorHelper.getInstance().showDialog(
                        callback,
                        ResourceUtils.getString(callback, StringIds.TITLE),
                        message,
                        new DialogClickListener() {

                            @Override
                            public void onButtonClick(Dialog dialog, int which) {
                                // Button index 0 is taken as confirm and moves on to the second
                                // confirmation; any other index shows the bind-cancel toast and
                                // ends the page as cancelled.
                                if(which == 0) {
                                    dialog.dismiss();
                                    showBindConfirm(nickname, token, refreshToken);
                                } else {
                                    showMessage(platformLabel);
                                    dialog.dismiss();
                                    finishAuth();
                                }
                            }
                        }, ResourceUtils.getString(callback, confirm),
                        ResourceUtils.getString(callback, cancel));
    }

    public final void showMessage(String message) {
        StringBuilder prefix = new StringBuilder();
        // The toast reads BIND_PREFIX, then the platform label, then BIND_SUFFIX; for an unknown
        // platform the label part is empty.
        prefix.append(ResourceUtils.getString(callback, StringIds.BIND_PREFIX)).append(message)
                        .append(ResourceUtils.getString(callback, StringIds.BIND_SUFFIX));
        ToastManager.getInstance().show(callback, prefix);
    }

    public final void showBindConfirm(final String nickname, final String token, final String refreshToken) {
        final int confirm = StringIds.BIND_CONFIRM;
        final int cancel = StringIds.CANCEL;

        final String platformLabel = getPlatformLabel(platform);

        final String firstMessage =
                ResourceUtils.getString(callback, StringIds.BIND_MESSAGE_PREFIX);
        final String secondMessage =
                ResourceUtils.getString(callback, StringIds.BIND_MESSAGE_MIDDLE);
        final String thirdMessage =
                ResourceUtils.getString(callback, StringIds.BIND_MESSAGE_SUFFIX);

        // With label L and nickname "bob", the text reads prefix + L + middle + "bob" + suffix.
        String message =
                firstMessage + platformLabel + secondMessage + "\"" + nickname + "\""
                        + thirdMessage;

        confirmDialog =
                ErrorHelper.getInstance().showDialog(
                        callback,
                        ResourceUtils.getString(callback, StringIds.TITLE),
                        message,
                        new DialogClickListener() {

                            @Override
                            public void onButtonClick(Dialog dialog, int which) {
                                if( which == 0) {
                                    dialog.dismiss();
                                    // Combines the session values restored in onRestoreState with
                                    // the stored platform and the tokens from onBindVerify.
                                    bindAccount(sessionQ, sessionT, platform, token, refreshToken);
                                } else {
                                    showMessage(platformLabel);
                                    dialog.dismiss();
                                    finishAuth();
                                }
                            }
                        }, ResourceUtils.getString(callback, confirm),
                        ResourceUtils.getString(callback, cancel));
    }

    @Override
    public void clearReferences() {
        // Both dialogs are closed without a context before the base class closes the auth dialog.
        DialogUtil.dismissDialogNoContext(loadingDialog);
        DialogUtil.dismissDialogNoContext(confirmDialog);
        super.clearReferences();
    }

    public final void bindAccount(String q, String t, final String platform, String token,
            String refreshToken) {
        RebindRequest request = new RebindRequest();
        // The session values are passed after the tokens, in the order this rebind call takes
        // them.
        request.rebind(callback, platform, token, refreshToken, q, t,
                new RebindRequest.Listener() {

                    @Override
                    public void onError(int e, int cloudErrorCode, String message,
                            RpcResponseInfo responseInfo) {
                        DialogUtil.dismissDialog(callback, loadingDialog);
                        ToastManager.getInstance().show(callback, message);
                        finishAuth();
                    }

                    @Override
                    public void onSuccess() {
                        DialogUtil.dismissDialog(callback, loadingDialog);
                        finishWithSuccess(platform);
                    }

                    @Override
                    public void onStart() {
                        // The loading dialog is created only when the request reports its start,
                        // so onError and onSuccess dismiss whatever onStart stored.
                        loadingDialog = account.ui.LoadingDialog.getInstance().
                                showTimedDialog(callback,
                                        17, cancelListener);
                    }
                });
    }
}
