/*
 * Plugs the mob login into the account UI as an AuthHandler that allows login but not
 * registration, and builds a OneMobLoginListener as its auth view.
 */
package mobilelogin;

import android.content.Context;
import android.os.Bundle;

import account.ui2.AuthHandler;
import app.login.LoginCallback;
import login.OneMobLoginListener;
import auth.LoginListener;
import core.presenter.BasePresenter;

public class MobLoginFactory implements AuthHandler{
    @Override
    public boolean isLoginEnabled() {
        return true;
    }

    @Override
    public boolean isRegisterEnabled() {
        return false;
    }

    @Override
    public boolean doAuth(String tag, BasePresenter mCallBack, Bundle mBundle) {
        // Returns false and does nothing with its arguments, so no direct auth happens here.
        return false;
    }

    @Override
    public LoginListener createAuthView(Context mActivity, Bundle mBundle, LoginCallback mCallback) {
        return new OneMobLoginListener(mActivity, mBundle, mCallback);
    }
}
