package app.account2;

import android.app.Activity;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import accounts.sso.SsoAccountManager;
import app.host.ResultListener2;

/**
 * Stands in for the caller's listener on the pages of an SSO-enabled login: an account signed in
 * there is also shared with the other apps through the SSO account manager.
 */
public class LoginEventHandler implements ResultListener2 {
    // Kept in the page arguments in this process only, so the manager is not serialized.
    public final transient SsoAccountManager accountManager;
    public final ResultListener2 listener;

    public LoginEventHandler(SsoAccountManager accountManager, ResultListener2 listener) {
        this.accountManager = accountManager;
        this.listener = listener;
    }

    @Override
    public boolean onLoginSuccess(Activity activity, UserTokenInfo tokenInfo) {
        share(tokenInfo);
        return listener != null && listener.onLoginSuccess(activity, tokenInfo);
    }

    @Override
    public boolean onAccountSelected(Activity activity, UserTokenInfo tokenInfo) {
        share(tokenInfo);
        return listener != null && listener.onAccountSelected(activity, tokenInfo);
    }

    @Override
    public boolean onFailure(int errorCode, int errorType, String errorMessage) {
        return listener != null && listener.onFailure(errorCode, errorType, errorMessage);
    }

    @Override
    public boolean onStatus(int status, int subStatus, String data) {
        return listener != null && listener.onStatus(status, subStatus, data);
    }

    private void share(UserTokenInfo tokenInfo) {
        if (accountManager != null && tokenInfo != null) {
            accountManager.attachAccount(tokenInfo.toQihooAccount());
        }
    }
}
