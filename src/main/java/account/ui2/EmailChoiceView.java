/*
 * Shows a login email and a secondary email, each with its own Action.
 */
package account.ui2;

import core.presenter.Action;

public interface EmailChoiceView {
    void showLoginEmailView(String email, Action action);

    void showSecEmailView(String secondEmail, Action action);
}
