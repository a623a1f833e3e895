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

    /**
     * A login-only route signs in through another app's SDK (the presenters start it with
     * startLogin), so the panel shows it only when that channel is available.
     */
    default boolean requiresSdk() {
        return isLoginEnabled() && !isRegisterEnabled();
    }

    /**
     * True for a route that may start before the user has accepted the agreement.
     */
    default boolean isLicenseExempt() {
        return false;
    }
}
