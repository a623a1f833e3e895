/*
 * Account-and-password login built on LoginBaseView. It adds saved accounts, field prefills,
 * password focus, a success hook and a last-account toggle.
 */
package account.ui2;

import com.qihoo360.accounts.QihooAccount;

public interface LoginView extends LoginBaseView {
    void updateSavedAccounts(QihooAccount[] accounts);

    void setAccount(String account);

    void setPassword(String password);

    void focusPasswordView();

    void onLoginSuccess();

    void showLastLoggedAccount(boolean visible);
}
