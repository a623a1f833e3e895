/*
 * Declares a view that shows an email address and receives one Action through setActiveAction.
 */
package account.ui2;

import core.presenter.Action;

public interface ActivateEmailView {

    void setEmail(String email);

    void setActiveAction(Action action);
}
