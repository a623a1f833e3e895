/*
 * Defines the Sina method with its own title, label and distinct normal and selected icons. The
 * handler extends AbstractAuthHandler and overrides only createAuthView, which returns a
 * SinaLogin.
 */
package app.login.provider;

import android.content.Context;
import android.os.Bundle;

import account.ui2.AbstractAuthHandler;
import account.ui2.AuthHandler;
import app.login.LoginCallback;
import app.login.SinaLogin;
import app.res.DrawableRes;
import app.res.StringRes;
import auth.LoginListener;

public class SinaProvider implements LoginProvider {
    @Override
    public String getName() {
        return "Sina";
    }

    @Override
    public int getTitleResId() {
        return StringRes.sinaTitle;
    }

    @Override
    public int getLabelResId() {
        return StringRes.sinaLabel;
    }

    @Override
    public AuthHandler createLoginView() {
        // Every other AuthHandler method comes from AbstractAuthHandler unchanged.
        return new AbstractAuthHandler() {
            @Override
            public LoginListener createAuthView(Context context, Bundle bundle, LoginCallback listener) {
                return new SinaLogin(context, bundle, listener);
            }
        };
    }

    @Override
    public int getIconResId() {
        return DrawableRes.sinaIcon;
    }

    @Override
    public int getSelectedIconResId() {
        // The selected state uses a separate drawable from getIconResId.
        return DrawableRes.sinaIconSelected;
    }
}
