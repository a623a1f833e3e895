package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import android.text.TextUtils;

import account.ui.AccountSession;
import account.ui2.ActivateEmailView;
import core.presenter.Action;
import core.presenter.BasePresenter;

/**
 * 邮箱激活页：显示待激活的邮箱，按钮打开该邮箱的网页邮件。
 */
public class RegisterEmailActivePresenter extends BasePresenter<ActivateEmailView> {
    // The login presenters keep the address (or the mail site the server named) in AccountSession.
    public String email;

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        email = AccountSession.getUsername(callback);
        view.setEmail(email);
    }

    @Override
    public void onStart2() {
        super.onStart2();
        view.setActiveAction(new Action() {
            @Override
            public void call() {
                if (TextUtils.isEmpty(email)) {
                    return;
                }
                // An address opens its domain's mail site; a site address opens as it is.
                String url = email.startsWith("http") ? email
                        : "http://mail." + email.substring(email.indexOf("@") + 1);
                AccountSession.openWebPage(callback, url);
            }
        });
    }
}
