/*
 * Declares a form for resetting a password through a bound email. The presenter reads the captcha,
 * email code and new password from it, and wires the send-code and reset Actions plus a
 * back-button click listener.
 */
package account.ui2;

import android.graphics.Bitmap;
import android.view.View;

import core.presenter.Action;

public interface BindEmailResetView {

    boolean isCaptchaVisiable();

    String getCaptcha();

    void showCaptcha(Bitmap v, Action refresh);

    String getEmailSmsCode();

    String getNewPassword();

    String getCurrentEmail();

    Boolean isBindEmail();

    void showSendSmsCountDown120s();

    void setSendEmailSmsListener(Action action);

    void setResetPasswordListener(Action action);

    void setBtnEnable(Boolean flag);

    void setOnTitleBarBackClickListener(View.OnClickListener listener);

    void setEmail(String email);

}
