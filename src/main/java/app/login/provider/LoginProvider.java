/*
 * Describes one login method: its name, title, label, two icons and an AuthHandler factory.
 */
package app.login.provider;

import account.ui2.AuthHandler;

public interface LoginProvider {

    AuthHandler createLoginView();

    int getIconResId();

    int getSelectedIconResId();

    String getName();

    int getTitleResId();

    int getLabelResId();

}
