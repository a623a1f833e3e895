/*
 * Email verification step showing tip text and the email, with a send countdown, send and next
 * Actions, and the SMS code.
 */
package account.ui2;

import core.presenter.Action;

public interface VerifyEmailView {
    void setVerifyEmailTips(String msg);

    void setVerifyEmail(String email);

    void showSendSmsCountDown120s();

    void setSendSmsListener(Action action);

    void setNextActoin(Action action);

    String getSmsCode();
}
