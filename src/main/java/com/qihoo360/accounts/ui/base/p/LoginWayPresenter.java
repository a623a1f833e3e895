package com.qihoo360.accounts.ui.base.p;

import account.ui2.ClickableView;
import core.presenter.BasePresenter;

/**
 * Hands the login page's other-login-ways panel its listener when the page starts.
 */
public class LoginWayPresenter extends BasePresenter<ClickableView> {
    public final ClickableView.ClickListener clickListener = new ClickableView.ClickListener() {
    };

    @Override
    public void onStart2() {
        super.onStart2();
        view.setClickListener(clickListener);
    }
}
