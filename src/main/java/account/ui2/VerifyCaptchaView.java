/*
 * Captcha step that shows a captcha Bitmap with a refresh Action, yields the entry, takes a send
 * Action, and moves to a verify view from a Bundle.
 */
package account.ui2;

import android.graphics.Bitmap;
import android.os.Bundle;

import core.presenter.Action;

public interface VerifyCaptchaView {

    String getCaptcha();

    void showCaptcha(Bitmap v, Action refresh);

    void showVerifyView(Bundle data);

    void setSendSmsListener(Action action);
}
