/*
 * Verification view yielding a password and SMS code, able to hide the password field, with
 * send-code and completion Actions.
 */
package account.ui2;

import core.presenter.Action;

public interface PasswordSmsView extends BaseVerifyView {

    void showSmsCountdown();

    void setSendSmsCodeListener(Action action);

    void setCompleteUserInfoListener(Action action);

    String getPassword();

    String getSmsCode();

    void showPasswordView(boolean show);
}
