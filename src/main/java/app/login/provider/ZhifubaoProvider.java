/*
 * Defines the zhifubao method, whose handler extends AbstractAuthHandler and builds an
 * AlipayLogin. Both icon getters resolve their drawable ids through ResourceUtils only when the
 * context field is set.
 */
package app.login.provider;

import android.content.Context;
import android.os.Bundle;

import account.ui2.AbstractAuthHandler;
import account.ui2.AuthHandler;
import app.login.AlipayLogin;
import app.login.LoginCallback;
import app.res.DrawableRes;
import app.res.StringRes;
import app.ui.inflate.ResourceUtils;
import auth.LoginListener;

public class ZhifubaoProvider implements LoginProvider {

    /**
     * newInstance in the registry leaves this null, so a caller has to assign it for icon ids to
     * be resolved.
     */
    public Context context;

    @Override
    public AuthHandler createLoginView() {

        return new AbstractAuthHandler() {
            @Override
            public LoginListener createAuthView(Context context, Bundle bundle, LoginCallback listener) {
                // This context is the method parameter, not the field above.
                return new AlipayLogin(context, bundle, listener);
            }
        };
    }

    @Override
    public int getIconResId() {
        int id = DrawableRes.zhifubaoIcon;
        // With a null context, the DrawableRes constant is returned as is.
        if (context != null) {
            id = ResourceUtils.resolveResId(context, id);
        }
        return id;

    }

    @Override
    public int getSelectedIconResId() {
        int id = DrawableRes.zhifubaoIconSelected;
        if (context != null) {
            id = ResourceUtils.resolveResId(context, id);
        }
        return id;
    }

    @Override
    public String getName() {
        return "zhifubao";
    }

    @Override
    public int getTitleResId() {
        return StringRes.zhifubaoTitle;
    }

    @Override
    public int getLabelResId() {
        return StringRes.zhifubaoLabel;
    }
}
