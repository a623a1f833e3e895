/*
 * Registration step yielding a new password and SMS code, with send and register Actions, a
 * countdown and a color int.
 */
package account.ui2;

import core.presenter.Action;

public interface RegisterPasswordView extends BaseVerifyView {

    String getNewPassword();

    String getSmsCode();

    void showSendSmsCountDown120s();

    void setSendSmsListener(Action action);

    void setRegisterAction(Action action);

    int getRegisterAccountColor();
}
