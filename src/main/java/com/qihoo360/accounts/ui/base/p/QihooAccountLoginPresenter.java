/*
 * Login with a 360 account name and password. On restore it fills the account drop-down with the
 * provider's accounts. It then either fills in the account and password passed through
 * createLoginArgs or offers the last account. A loaded token records the login type and the
 * account before the superclass handles it.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import account.ui.AccountHistory;
import account.ui.LeakWarningDialog;
import account.ui2.LoginView;
import provider.ProviderHolder;

/**
 * 360账号(用户名/邮箱/手机号)+密码登录Presenter。
 */
public class QihooAccountLoginPresenter extends BasePasswordLoginPresenter<LoginView> {

    /**
     * Arguments that open the login page with the account and password already filled in, as the
     * email registration hands on an address that already has an account.
     */
    public static Bundle createLoginArgs(String account, String password) {
        Bundle args = new Bundle();
        // onRestoreState reads these keys back.
        args.putString("qihoo_account_login_account", account);
        args.putString("qihoo_account_login_password", password);
        return args;
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        // The accounts this app has signed in before fill the account field's drop-down.
        if (ProviderHolder.provider != null) {
            view.updateSavedAccounts(ProviderHolder.provider.getAccounts(callback));
        }
        String account = bundle.getString("qihoo_account_login_account");
        String password = bundle.getString("qihoo_account_login_password");
        // A passed-in account takes precedence over the last account; a password is filled in only
        // together with an account, and focus goes to the password field either way.
        if (!TextUtils.isEmpty(account)) {
            view.setAccount(account);
            if (!TextUtils.isEmpty(password)) {
                view.setPassword(password);
            }
            view.focusPasswordView();
        } else {
            // The last account is offered only when the last login type is "default_360", the
            // value onUserTokenLoaded stores.
            view.showLastLoggedAccount("default_360".equals(new LeakWarningDialog(callback).getLoginType()));
        }
    }

    @Override
    public void onUserTokenLoaded(UserTokenInfo res) {
        if (res != null && view != null) {
            String account = view.getAccount();
            new LeakWarningDialog(callback).setLoginType("default_360");
            new AccountHistory(callback).recordAccount(account);
            new AccountHistory(callback).saveLoginType("default_360");
            // An empty account name is not added to the provider; the stored account takes its
            // other values from the token.
            if (ProviderHolder.provider != null && !TextUtils.isEmpty(account)) {
                ProviderHolder.provider.addAccount(callback,
                        new QihooAccount(account, res.qid, res.q, res.t, false, null));
            }
            view.onLoginSuccess();
        }
        super.onUserTokenLoaded(res);
    }
}
