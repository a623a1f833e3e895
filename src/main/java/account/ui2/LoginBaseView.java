package account.ui2;

import android.graphics.Bitmap;
import android.os.Bundle;

import core.presenter.Action;

/**
 * Shared login form, extended by LoginView and PhoneLoginView. Account, password and captcha are
 * read from it, a captcha Bitmap is shown with a refresh Action, and the login button gets its
 * Action.
 */
public interface LoginBaseView {
    void setLoginBtnOnClickListener(Action action);

    void showCaptchaView(Bundle data);

    String getAccount();

    String getPassword();

    String getCaptcha();

    void showCaptcha(Bitmap v, Action refresh);
}
