/*
 * Defines the PhonePwd method with its own title, label and one icon for both states. Its handler
 * turns login off and register on, returns no auth view, and doAuth navigates to
 * qihoo_account_phone_pwd_login_view.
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

public class PhonePwdProvider implements LoginProvider {
    @Override
    public String getName() {
        return "PhonePwd";
    }

    @Override
    public int getTitleResId() {
        return StringRes.phonePwdTitle;
    }

    @Override
    public int getLabelResId() {
        return StringRes.phonePwdLabel;
    }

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
                // Returns null rather than a listener for this method.
                return null;
            }

            @Override
            public boolean doAuth(String tag, BasePresenter controller, Bundle flags) {
                // Example: null flags give dismissOnBack true; a bundle whose
                // qihoo_account_is_full_page is true gives false, and one without the key gives
                // true.
                boolean dismissOnBack = !(flags != null ? flags.getBoolean("qihoo_account_is_full_page", false) : true);
                controller.navigateWithFlag("qihoo_account_phone_pwd_login_view", flags, dismissOnBack);
                return false;
            }
        };
    }

    @Override
    public int getIconResId() {
        return DrawableRes.phonePwdIcon;
    }

    @Override
    public int getSelectedIconResId() {
        return DrawableRes.phonePwdIcon;
    }
}
