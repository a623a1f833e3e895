/*
 * Verification view that completes account info with an email code, showing a countdown and taking
 * send-code and completion Actions.
 */
package account.ui2;

import core.presenter.Action;

public interface CompleteEmailInfoView extends BaseVerifyView {
    void showSmsCountdown();

    void setSendSmsCodeListener(Action action);

    void setCompleteUserInfoListener(Action action);

    String getEmailSmsCode();

}
