/*
 * Supplies the carrier-login title, label and one icon for both icon states, leaving getName and
 * createLoginView to the carrier providers that extend it.
 */
package app.login.provider;

import app.res.DrawableRes;
import app.res.StringRes;

public abstract class BaseLoginProvider implements LoginProvider {
    @Override
    public int getTitleResId() {
        return StringRes.carrierLoginText;
    }

    @Override
    public int getLabelResId() {
        return StringRes.carrierLoginText;
    }

    @Override
    public int getIconResId() {
        return DrawableRes.carrierLoginIcon;
    }

    @Override
    public int getSelectedIconResId() {
        return DrawableRes.carrierLoginIcon;
    }
}
