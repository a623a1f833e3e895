/*
 * Base AuthHandler with default answers: doAuth returns false, login is enabled and registration
 * is off. Subclasses still have to supply createAuthView.
 */
package account.ui2;

import android.os.Bundle;

import core.presenter.BasePresenter;

public abstract class AbstractAuthHandler implements AuthHandler {

    @Override
    public boolean doAuth(String account, BasePresenter presenter, Bundle callbackData) {
        return false;
    }

    @Override
    public boolean isLoginEnabled() {
        return true;
    }

    /**
     * With isLoginEnabled true and this false, the inherited requiresSdk default returns true
     * unless a subclass overrides either one.
     */
    @Override
    public boolean isRegisterEnabled() {
        return false;
    }
}
