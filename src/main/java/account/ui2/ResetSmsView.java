/*
 * SMS counterpart of ResetEmailView. It yields the SMS code and new password, shows a countdown,
 * takes send and reset Actions, and can fill in the code.
 */
package account.ui2;

import core.presenter.Action;

public interface ResetSmsView extends BaseVerifyView {

    String getSmsCode();

    String getNewPassword();

    void showSendSmsCountDown120s();

    void setSendSmsListener(Action action);

    void setResetPasswordListener(Action action);

    void fillSmsCodeET(String code);

}
