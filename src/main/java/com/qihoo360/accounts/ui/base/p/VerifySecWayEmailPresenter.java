/*
 * Runs an email verification step. onRestoreState reads the email, its type, a token and optional
 * Q/T values from the argument bundle. The send action asks the server to email a code. The next
 * action submits the entered code in a GET_SEC_WAYS request, and on success it writes the returned
 * token into the same bundle and navigates to the mobile-binding page. Each request has its own
 * flag, timed loading dialog and dismiss listener, so a request cannot start twice while it is
 * pending.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import core.presenter.Action;
import core.presenter.BasePresenter;

import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorMessages;
import account.ui.KeyboardUtils;
import account.ui.ToastManager;

import account.widget.LoadingDialog;

import account.ui2.VerifyEmailView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 验证邮箱
 */
public class VerifySecWayEmailPresenter extends BasePresenter<VerifyEmailView> {

    public String secWaysVt;
    public String email;
    public String emailType;
    public LoadingDialog sendEmailDialog;
    public LoadingDialog verifyDialog;

    /**
     * Built only when both Q and T are non-empty. Otherwise it stays null and is passed as null to
     * both requests.
     */
    public HashMap<String, String> requestParams;

    public boolean sendingEmail = false;
    public boolean verifying = false;

    /**
     * Kept so that a successful verify can pass the same arguments, plus the new token, on to the
     * next page.
     */
    public Bundle savedBundle;

    /**
     * Its keys match those read in onRestoreState. The sec-ways token and Q/T are not set here and
     * must be added to the bundle separately.
     */
    public static Bundle createEmailVerifyArgs(String email, String emailType, String emailTopTips) {
        Bundle b = new Bundle();
        b.putString("qihoo_account_verify_email", email);
        b.putString("qihoo_account_verify_email_type", emailType);
        b.putString("qihoo_account_verify_email_top_tips", emailTopTips);
        return b;
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        this.savedBundle = bundle;

        this.email = bundle.getString("qihoo_account_verify_email");
        this.emailType = bundle.getString("qihoo_account_verify_email_type");
        this.secWaysVt = bundle.getString("qihoo_account_sec_ways_vt");

        String q = savedBundle.getString("qihoo_account_q");
        String t = savedBundle.getString("qihoo_account_t");
        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
            requestParams = new HashMap<String, String>();
            requestParams.put("Q", q);
            requestParams.put("T", t);
        }

        String tips = bundle.getString("qihoo_account_verify_email_top_tips");
        view.setVerifyEmailTips(tips);
    }

    @Override
    public void clearReferences() {
        DialogUtil.dismissDialogNoContext(sendEmailDialog);
        DialogUtil.dismissDialogNoContext(verifyDialog);
        super.clearReferences();
    }

    @Override
    public void onStart2() {
        super.onStart2();

        // With no email, the field is left blank and sendEmailCode does nothing.
        if (!TextUtils.isEmpty(email)) {
            view.setVerifyEmail(email);
        }

        view.setSendSmsListener(new Action() {
            @Override
            public void call() {
                sendEmailCode();
            }
        });

        view.setNextActoin(new Action() {
            @Override
            public void call() {
                requestSecWays();
            }
        });
    }

    public final void sendEmailCode() {
        KeyboardUtils.hideKeyboard(callback);

        // Both guards return without a message: a pending send or a missing email.
        if (sendingEmail) {
            return;
        }

        if (TextUtils.isEmpty(email)) {
            return;
        }

        sendingEmail = true;
        sendEmailDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, sendEmailDialogListener);

        final QucRpc qucRpc = new QucRpc(callback, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo responseInfo) {
                sendingEmail = false;

                dismissEmailDialog();

                // Only a successful send starts the view's resend countdown. An error just shows a
                // toast, so the user can retry at once.
                view.showSendSmsCountDown120s();
            }

            @Override
            public void onRpcError(int errno, int subErrno, String errMsg, RpcResponseInfo responseInfo) {
                sendingEmail = false;

                dismissEmailDialog();

                ToastManager.getInstance().show(callback,
                        ErrorMessages.formatErrorMessage(callback, errno, subErrno, errMsg));
            }
        });

        // The body sends the email and its type, and the Q/T map goes as a separate argument.
        qucRpc.request(ApiMethodConstant.SEND_EMS_CODE_NEW_Z, new HashMap<String, String>() {{
            put("email", email);
            put("vtype", emailType);
        }}, requestParams);
    }

    public final void requestSecWays() {
        KeyboardUtils.hideKeyboard(callback);

        if (verifying) {
            return;
        }

        // The emailed code is read from the view's SMS code field, and an empty entry stops here
        // through the checker's own prompt.
        final String emailCode = view.getSmsCode();
        if (!EmptyInputChecker.checkNotEmptyTitle(callback, emailCode)) {
            return;
        }

        verifying = true;
        verifyDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 3, verifyDialogListener);

        final QucRpc qucRpc = new QucRpc(callback, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo responseInfo) {
                verifying = false;

                dismissVerifyDialog();

                // This cast works because the parser passed below always returns a SecWaysInfo.
                SecWaysInfo info = (SecWaysInfo) responseInfo;
                // The token is written into the restored bundle itself, so the bind page receives
                // all the earlier arguments as well.
                savedBundle.putString("qihoo_account_bind_mobile_vt", info.verifyToken);
                navigateWithFlag("qihoo_account_bind_mobile", savedBundle, true);
            }

            @Override
            public void onRpcError(int errno, int subErrno, String errMsg, RpcResponseInfo responseInfo) {
                verifying = false;

                dismissVerifyDialog();

                ToastManager.getInstance().show(callback,
                        ErrorMessages.formatErrorMessage(callback, errno, subErrno, errMsg));
            }
        });

        qucRpc.request(ApiMethodConstant.GET_SEC_WAYS, new HashMap<String, String>() {{
            put("vtype", emailType);
            put("vc", emailCode);
            put("vt", secWaysVt);
        }}, requestParams, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String data) {
                SecWaysInfo info = new SecWaysInfo();
                info.from(data);
                return info;
            }
        });
    }

    public final void dismissEmailDialog() {
        DialogUtil.dismissDialog(callback, sendEmailDialog);
    }

    public final void dismissVerifyDialog() {
        DialogUtil.dismissDialog(callback, verifyDialog);
    }

    /**
     * Adds the two fields to the common response parsing. verifyToken is what the next page
     * receives.
     */
    public class SecWaysInfo extends RpcResponseInfo {
        public boolean trusted;
        public String verifyToken;

        @Override
        public void from(JSONObject json) {
            super.from(json);
            trusted = json.optBoolean("istrust");
            verifyToken = json.optString("vt");
        }
    }

    /**
     * A timed-out or dismissed dialog clears the send flag, which allows another attempt.
     */
    public final LoadingDialog.DialogDismissListener sendEmailDialogListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sendingEmail = false;
            dialog.dismiss();
        }
    };

    public final LoadingDialog.DialogDismissListener verifyDialogListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            verifying = false;
            dialog.dismiss();
        }
    };

}
