/*
 * SMS login step with a send countdown, send and login Actions, and reading or filling of the SMS
 * code.
 */
package account.ui2;

import core.presenter.Action;

public interface SmsLoginView {
    void showSendSmsCountDown120s();

    void setLoginListener(Action action);

    void setSendSmsListener(Action action);

    String getSmsCode();

    void fillSmsCode(String code);
}
