/*
 * Defines the qq method with its own title, label and separate normal and selected icons. Its
 * handler extends AbstractAuthHandler and only overrides createAuthView to build a QqLogin.
 */
package app.login.provider;

import android.content.Context;
import android.os.Bundle;

import account.ui2.AbstractAuthHandler;
import account.ui2.AuthHandler;
import app.login.LoginCallback;
import app.login.QqLogin;
import app.res.DrawableRes;
import app.res.StringRes;
import auth.LoginListener;

public class QqProvider implements LoginProvider {
    @Override
    public String getName() {
        return "qq";
    }

    @Override
    public int getTitleResId() {
        return StringRes.qqTitle;
    }

    @Override
    public int getLabelResId() {
        return StringRes.qqLabel;
    }

    @Override
    public AuthHandler createLoginView() {
        // The login and register flags and doAuth are inherited from AbstractAuthHandler.
        return new AbstractAuthHandler() {
            @Override
            public LoginListener createAuthView(Context context, Bundle bundle, LoginCallback listener) {
                return new QqLogin(context, bundle, listener);
            }
        };
    }

    @Override
    public int getIconResId() {
        return DrawableRes.qqIcon;
    }

    @Override
    public int getSelectedIconResId() {
        // Unlike the SMS and carrier providers, the selected state has its own drawable.
        return DrawableRes.qqIconSelected;
    }
}
