/*
 * Describes the ct_login entry for a login picker: its name, its title and label strings, its
 * normal and selected icons, and a handler whose createAuthView builds a TelecomLogin from the
 * given context, params and callback.
 */
package app.login.ct;

import android.content.Context;
import android.os.Bundle;

import account.ui2.AbstractAuthHandler;
import account.ui2.AuthHandler;

import app.login.LoginCallback;
import app.login.TelecomLogin;
import app.login.provider.LoginProvider;

import auth.LoginListener;

public class CtLoginFactory implements LoginProvider {

    @Override
    public String getName() {
        return "ct_login";
    }

    @Override
    public int getTitleResId() {
        return StringIds.ctLoginTitle;
    }

    @Override
    public int getLabelResId() {
        // The label reuses the title string, so both show the same text.
        return StringIds.ctLoginTitle;
    }

    @Override
    public AuthHandler createLoginView() {
        // Each call returns a new anonymous handler, and no state is shared between the views it
        // creates.
        return new AbstractAuthHandler() {
            @Override
            public LoginListener createAuthView(
                    Context context,
                    Bundle params,
                    final LoginCallback callback) {
                return new TelecomLogin(context, params, callback);
            }
        };
    }

    @Override
    public int getIconResId() {
        return DrawableIds.logoIcon;
    }

    @Override
    public int getSelectedIconResId() {
        return DrawableIds.backIcon;
    }
}
