/*
 * Declares a login dialog. It reports the protocol checkbox state, shows license and
 * phone-mismatch dialogs from a Bundle, sets protocol labels and button text, and looks up an
 * AuthHandler by name.
 */
package account.ui2;

import android.os.Bundle;

import core.presenter.Action;

public interface LoginDialogView {
    void setLoginListener(Action action);

    void showLicenseDialogView(Bundle data, Object handler);
    
    boolean isProtocolChecked();

    void showPhoneDiffDialogView(Bundle data);

    void setProtocolView(String... protocols);

    void setLoginButtonText(String text);

    AuthHandler getAuthListener(String name);
}
