package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;

import core.presenter.BasePresenter;

/**
 * Behind an empty page that starts a flow at the bind-phone step: it opens the bind-phone page in
 * its own place, with the arguments the flow was started with.
 */
public class FlowBindMobilePresenter extends BasePresenter<Object> {
    public Bundle arguments;

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        arguments = bundle;
    }

    @Override
    public void onStart2() {
        super.onStart2();
        navigateWithFlag("qihoo_account_bind_mobile", arguments, true);
    }
}
