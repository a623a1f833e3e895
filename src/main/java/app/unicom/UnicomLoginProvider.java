/*
 * Exposes the "cu_login" channel to the login UI, using the same name as the token and the
 * authenticator. It supplies one string resource for both the title and the label, and two
 * drawable ids for the icon states. It also supplies a handler factory whose view is a UnicomLogin
 * from app.login built from the context, arguments and view callback.
 */
package app.unicom;

import android.content.Context;
import android.os.Bundle;

import account.ui2.AbstractAuthHandler;
import account.ui2.AuthHandler;
import app.login.LoginCallback;
import app.login.UnicomLogin;
import app.login.provider.LoginProvider;
import auth.LoginListener;

public class UnicomLoginProvider implements LoginProvider {
    /* 通道名称，和LoginHandler的name对应 */
    @Override
    public String getName() {
        return "cu_login";
    }

    @Override
    public int getTitleResId() {
        // Title and label return the same resource, so changing that text changes both.
        return StringResources.protocolTextRes;
    }

    @Override
    public int getLabelResId() {
        return StringResources.protocolTextRes;
    }

    @Override
    public AuthHandler createLoginView() {

        // Each call builds a new handler that wraps the view callback in a UnicomLogin.
        return new AbstractAuthHandler() {
            @Override
            public LoginListener createAuthView(Context context, Bundle arguments, LoginCallback loginCallback) {
                return new UnicomLogin(context,arguments,loginCallback);
            }
        };

    }


    @Override
    public int getIconResId() {
        // The unselected icon uses loginButtonRes, and the selected state below uses
        // dialogBackgroundRes.
        return DrawableResources.loginButtonRes;
    }

    @Override
    public int getSelectedIconResId() {
        return DrawableResources.dialogBackgroundRes;
    }
}
