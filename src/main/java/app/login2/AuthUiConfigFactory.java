/*
 * Builds the login-page options that every entry point in LoginManager starts from, returning a
 * new LoginViewOptions on each call so the setters a caller chains onto it change only that
 * caller's copy.
 */
package app.login2;

import account.ui.LoginViewOptions;

public class AuthUiConfigFactory {
    public static LoginViewOptions buildDefaultConfig() {
        LoginViewOptions builder = new LoginViewOptions();
        builder.setAddEmail(0xff);
        builder.setFullPage(false);
        builder.setHideStatusBar(false);
        builder.setSocializeUserInfo("2");
        builder.setHideAccountLogin(false);
        builder.setOnlyPhoneLogin(false);
        builder.setMultiBind(true);
        return builder;
    }

}
