/*
 * EMS-code login view. It shows a captcha and a send countdown, reads or fills in the code, and
 * takes send and login Actions.
 */
package account.ui2;

import android.os.Bundle;

import core.presenter.Action;

public interface EmsLoginView {
    void showCaptchaView(Bundle data);

    void showSendEmsCountDown120s();

    void setLoginListener(Action action);

    void setSendEmsListener(Action action);

    String getEmsCode();

    void fillEmsCode(String code);
}
