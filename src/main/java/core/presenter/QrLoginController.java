/*
 * Drives a QR code login confirmation: it restores the account, display name and scanned code from
 * a saved Bundle, sends authenticated RPCs built from them, and maps each outcome to an activity
 * result or to a follow-up Action handed to the view. startQrLogin confirms the login directly and
 * finishes the activity, while verifyQrScan reports the scan and, on some errors, offers
 * retryLoginTask or bindTask. Those tasks start sub-activities whose results come back through
 * onActivityResult and call verifyQrScan again. restoreState must run before either RPC, because
 * requestQrRpc reads account and qrParams.
 */
package core.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import app.host.ResultListener2;
import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import account.widget.LoadingDialog;
import account.ui.LoadingDialog.InstanceHolder;

import account.ui.DialogUtil;
import account.ui.ErrorMessages;
import account.ui.ToastManager;
import account.ui.UrlUtils;

import account.ui2.AccountActionView;

import java.util.HashMap;
import java.util.Map;

public class QrLoginController {

    public static final String loginQrInfoApi = ApiMethodConstant.UP_LOGIN_QRCODE_INFO;
    public static final String scanQrOkApi = ApiMethodConstant.SCAN_QRCODE_OK;
    public QihooAccount account;
    public String showName;
    public String qrCode;
    public Activity activity;
    public AccountActionView presenter;
    public ResultListener2 callback;
    public TokenCallback bindMobileCallback;
    public Map<String, String> qrParams;
    public final int loginRequestCode = 10;
    public final int bindRequestCode = 11;
    public LoadingDialog dialog;
    /**
     * Set by startQrLogin and cleared only by dialogListener, so a second start is ignored until
     * the loading dialog is dismissed.
     */
    public boolean loginStarted = false;

    public QrLoginController(AccountActionView presenter, Activity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    public void cancelLogin() {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    public void startQrLogin() {
        if (loginStarted) {
            return;
        }

        loginStarted = true;
        // The loading dialog is shown before the request so it covers the network call; its
        // dismissal listener re-arms startQrLogin.
        dialog = InstanceHolder.getInstance().showTimedDialog(activity, 10, dialogListener);
        requestQrRpc(loginQrInfoApi, new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                dismissLoading();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            @Override
            public void onRpcError(int type, int errorCode, String responseText, RpcResponseInfo rpcResponseInfo) {
                dismissLoading();
                // On failure the formatted error is toasted and the activity finishes with result
                // code 4, which differs from the 3 set by failTask.
                ToastManager.getInstance().show(activity, ErrorMessages.formatErrorMessage(activity, type, errorCode,
                        responseText));
                activity.setResult(4);
                activity.finish();
            }
        });

    }

    public final void requestQrRpc(String api, IQucRpcListener listener) {
        QucRpc qucRpc = new QucRpc(activity, ClientAuthKey.getInstance(), listener);
        // Both RPCs send the same body: the account's b field as qid, the data parameter of the
        // parsed QR link as code, and the QR login type, with headers Q and T taken from the
        // account's c and d fields. account and qrParams must be non-null here, since both are
        // dereferenced.
        Map params = new HashMap<String, String>();
        params.put("qid", account.b);
        params.put("code", qrParams.get("data"));
        params.put("loginType", CoreConstant.LoginType.LOGIN_METHOD_QRCODE);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Q", account.c);
        headers.put("T", account.d);

        qucRpc.request(api, params, headers, null, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        qrCode = savedInstanceState.getString("_quc_accounts_qr_code");
        account = savedInstanceState.getParcelable("_quc_accounts_info");
        showName = savedInstanceState.getString("_quc_accounts_show_name");

        // qrParams is filled only for links UrlUtils accepts; any other code leaves it at its
        // previous value.
        if (UrlUtils.isQucLink(qrCode)) {
            qrParams = UrlUtils.parseQuery(qrCode);
        }
        // A failed lookup or cast leaves callback null instead of aborting the restore; the bind
        // callback keeps its previous value on failure.
        try {
            callback = (ResultListener2) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callback = null;
        }
        try {
            bindMobileCallback = (TokenCallback) savedInstanceState.getSerializable("qihoo_account_bind_mobile_callback");
        } catch (Exception e) {
        }
    }

    public void verifyQrScan() {
        // With no account there is nothing to send, so the view is offered retryLoginTask, which
        // uses loginRequestCode; an OK result then returns through onActivityResult and calls
        // verifyQrScan again.
        if (account == null) {
            presenter.setNextListener(retryLoginTask);
            return;
        }
        presenter.showLoading();

        requestQrRpc(scanQrOkApi, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                presenter.onAccountUpdated(showName, account);
            }

            @Override
            public void onRpcError(int type, int errorCode, String responseText, RpcResponseInfo rpcResponseInfo) {
                // 1020202 and 1020203 give the view failTask, 1042 offers a fresh login, 1020205
                // passes the response to checkAccount with bindTask, and every other code goes to
                // checkPhone with failTask, where 20100 swaps the server text for a local string.
                if (errorCode == 1020202 || errorCode == 1020203) {
                    presenter.setCancelListener(failTask);
                } else if (errorCode == 1042) {
                    presenter.setNextListener(retryLoginTask);
                } else if (errorCode == 1020205) {
                    presenter.checkAccount(responseText, bindTask);
                } else {
                    String message = responseText;

                    if (errorCode == 20100) {
                        message = ResourceUtils.getString(activity, StringIds.SCAN_ERROR_MESSAGE);
                    }
                    presenter.checkPhone(message, failTask);
                }
            }
        });
    }

    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Both sub-activity results store the returned account and retry verifyQrScan; the bind
        // flow signals success with 2834 rather than RESULT_OK and uses a different extra key. Any
        // other combination is ignored.
        if (requestCode == loginRequestCode && resultCode == Activity.RESULT_OK) {
            account = (QihooAccount) (data.getExtras().get("data"));
            verifyQrScan();
        } else if (requestCode == bindRequestCode && resultCode == 2834) {
            account = (QihooAccount) data.getExtras().get("qihoo_account_user_info");
            verifyQrScan();
        }
    }

    /**
     * 失败回调
     */
    public Action failTask = new Action() {
        @Override
        public void call() {
            activity.setResult(3);
            activity.finish();
        }
    };

    public Action retryLoginTask = new Action() {
        @Override
        public void call() {
            presenter.onAccountLoaded(callback, loginRequestCode);
        }
    };

    /**
     * 未绑定 -> 绑定
     */
    public Action bindTask = new Action() {

        @Override
        public void call() {
            // Starts the bind flow with bindRequestCode, so its result returns through
            // onActivityResult.
            presenter.loginWithAccount(account, bindMobileCallback, bindRequestCode);
        }
    };

    public final void dismissLoading() {
        DialogUtil.dismissDialog(activity, dialog);
    }

    public final LoadingDialog.DialogDismissListener dialogListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            // Resetting loginStarted here lets startQrLogin run again after the dialog closes.
            dialog.dismiss();
            loginStarted = false;
        }
    };

    /**
     * Dismisses the same loading dialog without passing the activity, unlike dismissLoading.
     */
    public void hideDialog() {
        DialogUtil.dismissDialogNoContext(dialog);
    }

    /**
     * Reports the current name and account to the view without any RPC.
     */
    public void notifyLogin() {
        presenter.onAccountRefreshed(showName, account);
    }
}
