/*
 * Defines the cu_login method on top of BaseLoginProvider's carrier title and icons; the handler
 * enables login and register, builds a UnicomLogin as its auth view, and doAuth opens the umc_cu
 * login page.
 */
package app.login.provider;

import android.content.Context;
import android.os.Bundle;

import account.ui2.AuthHandler;
import app.login.LoginCallback;
import app.login.UnicomLogin;
import auth.LoginListener;
import core.presenter.BasePresenter;

public class ChinaUnicomProvider extends BaseLoginProvider {
    @Override
    public String getName() {
        return "cu_login";
    }

    @Override
    public AuthHandler createLoginView() {
        return new AuthHandler() {
            @Override
            public boolean isLoginEnabled() {
                return true;
            }

            @Override
            public boolean isRegisterEnabled() {
                return true;
            }

            @Override
            public LoginListener createAuthView(Context context, Bundle bundle, LoginCallback listener) {
                return new UnicomLogin(context, bundle, listener);
            }

            @Override
            public boolean doAuth(String tag, BasePresenter controller, Bundle flags) {
                // Only a non-null bundle whose qihoo_account_is_full_page is true makes
                // dismissOnBack false; null flags or a missing key leave it true.
                boolean dismissOnBack = !(flags != null ? flags.getBoolean("qihoo_account_is_full_page", false) : true);
                controller.navigateWithFlag("qihoo_account_umc_cu_login_view", flags, dismissOnBack);
                return false;
            }
        };
    }
}
