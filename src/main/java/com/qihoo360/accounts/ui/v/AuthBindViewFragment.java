/*
 * Hosts the auth-bind page. It inflates its layout once, keeps a login type from the bundle given
 * to onCreateView, and, when given an auth callback, passes it that type's provider name and login
 * view or finishes the activity.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qihoo360.accounts.ui.base.p.AuthBindPresenter;

import account.ui2.AuthClickHost;

import app.host.AccountPageHost;
import app.host.PresenterBinding;

import app.login.provider.LoginProvider;
import app.login.provider.LoginProviderRegistry;

import app.res.LayoutIds;

@PresenterBinding(AuthBindPresenter.class)
public class AuthBindViewFragment extends AccountPageHost implements
        AuthClickHost {
    //登陆方式
    private String mLoginType;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused. A reused root is first detached from its old
        // parent, because a view that still has a parent cannot be added again.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.authBindView, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // savedInstanceState may be null. A null bundle or a missing key gives an empty login type.
        mLoginType = savedInstanceState == null ? "" : savedInstanceState.getString(
                "qihoo_accounts_auth_login_type", "");
        return mRootView;
    }


    //登陆回调
    @Override
    public void setAuthClickListener(AuthCallback listener) {
        //根据登陆方式拿登陆视图和登陆名
        LoginProvider mLoginProvider = LoginProviderRegistry
                .getInstance().createProvider(mLoginType);
        // When the registry returns no provider for the type, the listener is never called and the
        // activity finishes with result code 0 and no data.
        if (mLoginProvider != null) {
            listener.onAuth(mLoginProvider.getName(),
                    mLoginProvider.createLoginView());
        } else {
            mActivity.finishWithResult(0, null);
        }
    }
}
