/*
 * Email registration step. It yields the email and protocol state, takes send and switch-to-mobile
 * Actions, supplies a color int, and jumps to login with a Bundle.
 */
package account.ui2;

import android.os.Bundle;

import core.presenter.Action;

public interface RegisterEmailView extends BaseVerifyView {

    boolean isProtocolChecked();

    void setSendSmsListener(Action action);

    void setMobileRegisterAction(Action action);

    String getEmail();

    int getRegisterAccountColor();

    void jumpToLoginPage(Bundle data);
}
