/*
 * Email reset step. It yields the email code and new password, shows a send countdown, and takes
 * send-code and reset Actions.
 */
package account.ui2;

import core.presenter.Action;

public interface ResetEmailView extends BaseVerifyView {

    void showSendSmsCountDown120s();

    void setSendEmailSmsListener(Action action);

    void setResetPasswordListener(Action action);

    String getEmailSmsCode();

    String getNewPassword();

}
