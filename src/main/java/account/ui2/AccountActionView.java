/*
 * Declares the view a presenter drives for account actions. The presenter passes in callbacks
 * (Action, ResultListener2, TokenCallback) and pushes QihooAccount updates and refreshes tagged
 * with a click-action string.
 */
package account.ui2;

import com.qihoo360.accounts.QihooAccount;

import app.host.ResultListener2;
import core.presenter.Action;
import core.presenter.TokenCallback;

public interface AccountActionView {
    void onAccountLoaded(ResultListener2 looper, int account);

    void loginWithAccount(QihooAccount account, TokenCallback tokenCallback, int window);

    void showLoading();

    void onAccountUpdated(String clickAction, QihooAccount account);

    void onAccountRefreshed(String clickAction, QihooAccount account);

    void setCancelListener(Action action);

    /**
     * Each check takes an action string and an Action to continue with.
     */
    void checkAccount(String action, Action checkOK);

    void setNextListener(Action action);

    void checkPhone(String clickAction, Action checkOK);
}
