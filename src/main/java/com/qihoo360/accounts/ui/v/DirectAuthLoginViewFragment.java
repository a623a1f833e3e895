/*
 * Hosts a login page whose content comes from a registered login provider, chosen by a type string
 * in the page arguments. onCreateView stores that type, and setAuthClickListener asks the registry
 * for a matching provider. It hands the provider's name and login view to the callback, or ends
 * the activity as cancelled when no provider matches.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.LayoutIds;
import app.login.provider.LoginProvider;
import app.login.provider.LoginProviderRegistry;

import account.ui2.AuthClickHost;

import com.qihoo360.accounts.ui.base.p.DirectAuthLoginPresenter;

@PresenterBinding(DirectAuthLoginPresenter.class)
public class DirectAuthLoginViewFragment extends AccountPageHost implements AuthClickHost {

    private String mLoginType;

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.DIRECT_AUTH_LOGIN, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        // Read on every call; a missing key gives "", which is then looked up like any other type.
        mLoginType = savedInstanceState.getString("qihoo_accounts_auth_login_type", "");
        return mRootView;
    }

    @Override
    public void setAuthClickListener(AuthCallback listener) {
        LoginProvider loginProvider = LoginProviderRegistry.getInstance().createProvider(mLoginType);
        if (loginProvider != null) {
            listener.onAuth(loginProvider.getName(), loginProvider.createLoginView());
        } else {
            // When no provider matches the type, the activity finishes with RESULT_CANCELED and no
            // data, and the listener is never called.
            mActivity.finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }
}
