package account.ui2;

import android.content.Context;
import android.os.Bundle;

import auth.LoginListener;
import app.login.LoginCallback;
import core.presenter.BasePresenter;

/**
 * One sign-in route. AbstractAuthHandler supplies defaults for everything except createAuthView.
 */
public interface AuthHandler {
    boolean doAuth(String account, BasePresenter presenter, Bundle callbackData);

    LoginListener createAuthView(Context context, Bundle loginData, LoginCallback callback);

    boolean isRegisterEnabled();

    boolean isLoginEnabled();
}
