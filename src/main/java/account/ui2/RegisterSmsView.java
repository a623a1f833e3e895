/*
 * Same members as RegisterPasswordView plus fillSmsCodeET, which puts a given code into the SMS
 * field.
 */
package account.ui2;

import core.presenter.Action;

public interface RegisterSmsView extends BaseVerifyView {
    String getSmsCode();

    String getNewPassword();

    void showSendSmsCountDown120s();

    void setSendSmsListener(Action action);

    void setRegisterAction(Action action);

    void fillSmsCodeET(String code);

    int getRegisterAccountColor();
}
