/*
 * Defines the weixin method, whose handler builds a WeixinLogin through AbstractAuthHandler. Its
 * icon getters pass the drawable ids through ResourceUtils.resolveResId when the context field has
 * been set.
 */
package app.login.provider;

import android.content.Context;
import android.os.Bundle;

import account.ui2.AbstractAuthHandler;
import account.ui2.AuthHandler;
import app.login.LoginCallback;
import app.login.WeixinLogin;
import app.res.DrawableRes;
import app.res.StringRes;
import app.ui.inflate.ResourceUtils;
import auth.LoginListener;

public class WeixinProvider implements LoginProvider {

    /**
     * Left null by the registry's newInstance; a caller must assign it before the icon getters
     * resolve ids.
     */
    public Context context;

    @Override
    public String getName() {
        return "weixin";
    }

    @Override
    public int getTitleResId() {
        return StringRes.weixinTitle;
    }

    @Override
    public int getLabelResId() {
        return StringRes.weixinLabel;
    }

    @Override
    public AuthHandler createLoginView() {
        return new AbstractAuthHandler() {
            @Override
            public LoginListener createAuthView(Context context, Bundle bundle, LoginCallback listener) {
                // The context parameter here shadows the field and is what WeixinLogin receives.
                return new WeixinLogin(context, bundle, listener);
            }
        };
    }

    @Override
    public int getIconResId() {
        int id = DrawableRes.weixinIcon;
        // Without a context, the raw DrawableRes constant is returned unchanged.
        if (context != null) {
            id = ResourceUtils.resolveResId(context, id);
        }
        return id;
    }

    @Override
    public int getSelectedIconResId() {
        int id = DrawableRes.weixinIconSelected;
        if (context != null) {
            id = ResourceUtils.resolveResId(context, id);
        }
        return id;
    }
}
