/*
 * Defines the cm_login method: carrier title and icons come from BaseLoginProvider, login and
 * register are both enabled, createAuthView builds a CmLoginSession, and doAuth opens the umc_cm
 * login page.
 */
package app.login.provider;

import android.content.Context;
import android.os.Bundle;

import account.ui2.AuthHandler;
import app.login.CmLoginSession;
import app.login.LoginCallback;
import auth.LoginListener;
import core.presenter.BasePresenter;

public class ChinaMobileProvider extends BaseLoginProvider {

    @Override
    public String getName() {
        return "cm_login";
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
                return new CmLoginSession(context, bundle, listener);
            }

            @Override
            public boolean doAuth(String tag, BasePresenter controller, Bundle flags) {
                // dismissOnBack is true when flags is null or lacks qihoo_account_is_full_page
                // (default false), and false only when that flag is set to true.
                boolean dismissOnBack = !(flags != null ? flags.getBoolean("qihoo_account_is_full_page", false) : true);
                controller.navigateWithFlag("qihoo_account_umc_cm_login_view", flags, dismissOnBack);
                return false;
            }
        };
    }
}
