/*
 * Drives single sign-on account selection for a host PageFlowActivity. handleArguments checks the
 * requested first page, then a background thread polls SsoAccountManager and, once accounts exist,
 * posts to the main handler to show an AccountPicker. A pick starts a RefreshUser token refresh,
 * and a returned token goes to a PasswordWarningPresenter that gets this object as its callback.
 * The token is then either handed to the LoginEventHandler, or the account is attached and the
 * activity finishes. Rejections and unhandled errors restart polling from zero.
 */
package app.account2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.p.PasswordWarningPresenter;

import java.io.Serializable;
import java.util.Arrays;

import account.ui.DialogUtil;
import account.ui.ErrorMessages;
import account.ui.LoadingDialog;
import account.ui.ToastManager;
import accounts.sso.SsoAccountManager;
import app.host.PageFlowActivity;
import app.host.ResultListener2;

import org.json.JSONObject;

public class LoginFlowHandler implements AccountPicker.Listener, PasswordWarningPresenter.PasswordWarningCallback {
    public final String ssoTag = "2";

    public PageFlowActivity context;

    /**
     * Counts lookups in the current poll; startAccountFetch resets it and fetchAccounts increments
     * it before each lookup, so the check against 5 lets six lookups through.
     */
    public int retryCount = 0;
    /**
     * Written by the polling thread; showAccountPicker reads it on the main thread only after a
     * non-empty result was posted.
     */
    public QihooAccount[] accounts = null;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, and
     * that thread runs the posted picker work.
     */
    public Handler mainHandler = new Handler();

    public String headIconSize = CoreConstant.HeadType.DEFAULT;
    public String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    public RefreshUser refreshUser;
    public PasswordWarningPresenter loginView;
    /**
     * Set while a refresh or token check is pending; startRefresh returns at once while it is
     * true, so repeated picks do not start parallel refreshes.
     */
    public boolean loading = false;
    public Thread refreshThread;
    public boolean cancelled = false;

    public AccountPicker selectDialog;
    public Dialog dialog;
    public LoginEventHandler eventHandler;
    public Dialog loadingDialog;

    public SsoAccountManager accountManager;

    /**
     * The only first-page values handleArguments accepts; any other value, or a missing one, ends
     * setup before polling starts.
     */
    public final String[] pageLayouts = {
            "qihoo_account_sms_phone_login_view",
            "qihoo_account_login_view",
            "qihoo_account_phone_pwd_login_view",
            "qihoo_account_email_register_input",
            "qihoo_account_mobile_register_input",
            "qihoo_account_umc_cm_login_view",
            "qihoo_account_umc_ct_login_view",
            "qihoo_account_umc_cu_login_view"
    };

    public LoginFlowHandler(PageFlowActivity context) {
        this.context = context;
        this.accountManager = SsoAccountManager.getInstance(context);
    }

    public void handleArguments(Bundle extras) {
        if (extras == null) {
            return;
        }

        String firstPage = extras.getString("qihoo_account_first_page");

        boolean foundLayout = false;
        for (String pageLayout : pageLayouts) {
            if (pageLayout.equals(firstPage)) {
                foundLayout = true;
                break;
            }
        }

        // On this early return eventHandler stays null, so onUserTokenLoaded and onError2 skip the
        // delegate.
        if (!foundLayout) {
            return;
        }

        headIconSize = extras.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headIconSize)) {
            headIconSize = CoreConstant.HeadType.DEFAULT;
        }

        userInfoFields = extras.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        startAccountFetch();

        Serializable mCallbackListener = extras.getSerializable("qihoo_account_callback_listener");
        ResultListener2 resultListener = null;
        if (mCallbackListener != null) {
            resultListener = (ResultListener2) mCallbackListener;
        }
        // The caller's listener, possibly null, is wrapped, and the wrapper replaces it under the
        // same key, so anything reading that key from the bundle afterwards gets the wrapper.
        eventHandler = new LoginEventHandler(accountManager, resultListener);
        extras.putSerializable("qihoo_account_callback_listener", eventHandler);
    }

    @Override
    public void showLoading() {
        loading = true;
        loadingDialog = LoadingDialog.getInstance().showTimedDialog(context, 1, null);
    }

    @Override
    public void hideLoading() {
        loading = false;
        DialogUtil.dismissDialog(context, loadingDialog);
    }

    @Override
    public void openWebView(Bundle bundle, int requestCode) {
        context.showPage("qihoo_account_web_view", bundle, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loginView != null) {
            loginView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stops polling: the interrupt wakes a pending Thread.sleep, fetchAccounts swallows the
     * InterruptedException, sees cancelled and does not recurse; failures in either shutdown step
     * are ignored so the dialogs are still dismissed.
     */
    public void cancel() {
        cancelled = true;
        try {
            if (refreshThread != null) {
                refreshThread.interrupt();
            }
        } catch (Exception e) {

        }

        try {
            if (accountManager != null) {
                accountManager.destroy();
            }
        } catch (Exception e) {

        }

        hideLoading();
        DialogUtil.dismissDialogNoContext(dialog);
    }

    /**
     * retryCount is reset here, so each restart gets the full number of attempts.
     */
    public final void startAccountFetch() {
        cancelled = false;
        retryCount = 0;
        refreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    fetchAccounts();
                }
            }
        });
        refreshThread.start();
    }

    /**
     * Reached only through the main handler after fetchAccounts saw a non-empty array, so
     * Arrays.asList never gets null here; registering this object as listener routes a pick to
     * onAccountSelected.
     */
    public final void showAccountPicker() {
        selectDialog = new AccountPicker(context);
        dialog = selectDialog.create(context);
        selectDialog.setAccounts(Arrays.asList(accounts));
        selectDialog.setListener(this);
    }

    // Polls the SSO account store, retrying one second apart until accounts appear or the limit is reached
    public final void fetchAccounts() {
        // Example: retryCount values 0 to 5 pass and become 1 to 6; the seventh call sees 6 and
        // returns, so an empty store gets six lookups and the picker never appears.
        if (retryCount <= 5) {
            retryCount++;
            accounts = accountManager.getAccounts();
            if (accounts == null || accounts.length <= 0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                if (!cancelled) {
                    fetchAccounts();
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAccountPicker();
                    }
                });
            }
        }
    }

    public final void startRefresh(final QihooAccount account) {
        if (loading) {
            return;
        }

        loading = true;

        // Same loading dialog as showLoading; the matching hideLoading runs on error, on a null
        // token, or once onUserTokenLoaded fires.
        loadingDialog = LoadingDialog.getInstance().showTimedDialog(context, 1, null);

        refreshUser = new RefreshUser(context, ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override
            public void onRefreshError(int errEvent, int errReason, String msg) {
                // hideLoading() also clears loading, so the user can pick an account again.
                hideLoading();
                ToastManager.getInstance().show(context, ErrorMessages.formatErrorMessage(context, errEvent, errReason, msg));
            }

            @Override
            public void onInvalidQT(int errAppId, int errKey, String msg) {
                // Clears loading, shows the server message, then passes the account to the
                // picker's select and dismisses the dialog when the picker still has accounts.
                loading = false;
                hideLoading();
                ToastManager.getInstance().show(context, msg);
                selectDialog.select(account);
                if (selectDialog.hasAccounts()) {
                    DialogUtil.dismissDialog(context, dialog);
                }

            }

            @Override
            public void onInvalidQT(String msg) {

            }

            @Override
            public void onRefreshSuccess(UserTokenInfo tokenInfo) {
                // A success with no token only ends loading; the picker dialog is not dismissed in
                // this branch.
                if (tokenInfo == null) {
                    hideLoading();
                    return;
                }

                DialogUtil.dismissDialog(context, dialog);

                // Created on the first successful refresh and reused after that; it receives this
                // object as its PasswordWarningCallback.
                if (loginView == null) {
                    loginView = new PasswordWarningPresenter(context, LoginFlowHandler.this);
                }
                loginView.checkUserToken(tokenInfo);
            }
        });
        refreshUser.setSsoTag(ssoTag);
        refreshUser.setGetUserInfoScene("sso_login");
        refreshUser.refresh(account.a, account.c, account.d, headIconSize, userInfoFields);
    }


    @Override
    public void onAccountSelected(QihooAccount account) {
        startRefresh(account);
    }

    @Override
    public void onUserTokenLoaded(UserTokenInfo tokenInfo) {
        hideLoading();
        // A delegate that returns true takes over the result, so the account is neither attached
        // nor passed to finishWithAccount.
        if (eventHandler != null && eventHandler.onAccountSelected(context, tokenInfo)) {
            return;
        }
        if (accountManager != null) {
            accountManager.attachAccount(tokenInfo.toQihooAccount());
        }
        context.finishWithAccount(tokenInfo);
    }

    @Override
    public void onUserTokenRejected(UserTokenInfo tokenInfo) {
        // Starts a new poll with retryCount back at zero, which reopens the picker once accounts
        // are found.
        startAccountFetch();
    }

    @Override
    public void onError2(int errorCode, int retryErr, String msg, JSONObject retryData) {
        // Unless the delegate handles the status, polling restarts and the formatted error is
        // shown as a toast.
        if (eventHandler != null && eventHandler.onStatus(errorCode, retryErr, msg)) {
            return;
        }
        startAccountFetch();
        ToastManager.getInstance().show(context, ErrorMessages.formatErrorMessage(context, errorCode, retryErr, msg));
    }
}
