/*
 * Describes the cm_login option to the login UI: its name, title and label strings, normal and
 * selected icons, and a factory for its view. Each createLoginView call returns a new auth
 * handler, and that handler builds a new CmLoginSession from the given context, params and
 * callback for every auth view it is asked for.
 */
package app.carrier;

import android.content.Context;
import android.os.Bundle;

import account.ui2.AbstractAuthHandler;
import account.ui2.AuthHandler;
import app.login.CmLoginSession;
import app.login.LoginCallback;
import app.login.provider.LoginProvider;
import auth.LoginListener;

public class CmLoginProvider implements LoginProvider {
    @Override // app.login.provider.LoginProvider
    public String getName() {
        return "cm_login";
    }

    @Override // app.login.provider.LoginProvider
    public int getTitleResId() {
        return CmStringIds.titleResId;
    }

    /**
     * The label reuses the title string, so both show the same text.
     */
    @Override // app.login.provider.LoginProvider
    public int getLabelResId() {
        return CmStringIds.titleResId;
    }

    @Override // app.login.provider.LoginProvider
    public int getIconResId() {
        return CmLayoutIds.logoResId;
    }

    @Override // app.login.provider.LoginProvider
    public int getSelectedIconResId() {
        return CmLayoutIds.buttonResId;
    }

    @Override // app.login.provider.LoginProvider
    public AuthHandler createLoginView() {
        return new AbstractAuthHandler() {
            @Override
            public LoginListener createAuthView(Context context, Bundle params, LoginCallback callback) {
                return new CmLoginSession(context, params, callback);
            }
        };
    }
}
