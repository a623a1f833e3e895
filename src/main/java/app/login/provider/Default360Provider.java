/*
 * Describes the default_360 method with its own title, label and a single icon used for both
 * states. Its handler disables login, enables register, builds no auth view and sends doAuth to
 * the qihoo_account_login_view page.
 */
package app.login.provider;

import android.content.Context;
import android.os.Bundle;

import account.ui2.AuthHandler;
import app.login.LoginCallback;
import app.res.DrawableRes;
import app.res.StringRes;
import auth.LoginListener;
import core.presenter.BasePresenter;

public class Default360Provider implements LoginProvider {
    @Override
    public AuthHandler createLoginView() {
        return new AuthHandler() {
            @Override
            public boolean isLoginEnabled() {
                return false;
            }

            @Override
            public boolean isRegisterEnabled() {
                return true;
            }

            @Override
            public LoginListener createAuthView(Context context, Bundle bundle, LoginCallback listener) {
                // Returns null rather than a listener, unlike the carrier and social providers.
                return null;
            }

            @Override
            public boolean doAuth(String tag, BasePresenter controller, Bundle flags) {
                // dismissOnBack ends up true unless flags is non-null and sets
                // qihoo_account_is_full_page to true; for example, a null bundle gives true.
                boolean dismissOnBack = !(flags != null ? flags.getBoolean("qihoo_account_is_full_page", false) : true);
                controller.navigateWithFlag("qihoo_account_login_view", flags, dismissOnBack);
                return false;
            }
        };
    }

    @Override
    public int getIconResId() {
        return DrawableRes.default360Icon;
    }

    @Override
    public int getSelectedIconResId() {
        return DrawableRes.default360Icon;
    }

    @Override
    public String getName() {
        return "default_360";
    }

    @Override
    public int getTitleResId() {
        return StringRes.default360Title;
    }

    @Override
    public int getLabelResId() {
        return StringRes.default360Label;
    }
}
