/*
 * Verification view for the email route. It yields the email and takes a send-code Action and an
 * other-ways Action.
 */
package account.ui2;

import core.presenter.Action;

public interface EmailOtherWaysView extends BaseVerifyView {

    void setOtherWaysAction(Action action);

    void setSendEmailSmsListener(Action action);

    String getEmail();

}
