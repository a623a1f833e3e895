/*
 * Collects an email and takes a send Action, then shows either a captcha step or an EMS step from
 * a Bundle.
 */
package account.ui2;

import android.os.Bundle;

import core.presenter.Action;

public interface EmsEmailView {
    void showCaptchaView(Bundle data);

    void showEMSView(Bundle data);

    void setSendEmsListener(Action action);

    String getEmail();
}
