/*
 * Offers the account's contact emails for a second verification step and opens the email
 * verification page for the one the user picks. onRestoreState keeps the incoming bundle and reads
 * the serialized ways object from it. onStart2 then shows a login-email option when the object's
 * label is non-empty and a security-email option when its code is non-empty, so zero, one or both
 * can appear. createArgs builds the bundle this presenter reads.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import android.text.TextUtils;

import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import app.country.CountryInfo;

import core.presenter.Action;
import core.presenter.BasePresenter;

import account.ui2.EmailChoiceView;

/**
 * 二次验证多种联系方式
 */
public class SecWaysPresenter extends BasePresenter<EmailChoiceView> {

    /**
     * As used in onStart2, label holds the login email and code holds the security email.
     */
    public CountryInfo secWays; // serializable
    /**
     * Kept so that the chosen email's arguments can be merged in and the original arguments travel
     * on to the next page.
     */
    public Bundle savedBundle;

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        this.savedBundle = savedState;
        secWays = (CountryInfo)savedBundle.getSerializable("qihoo_account_sec_ways");
    }

    @Override
    public void onStart2() {
        super.onStart2();
        // Nothing is shown when the ways object was absent from the restored state.
        if (secWays == null) { return; }

        if (!TextUtils.isEmpty(secWays.label)) {
            view.showLoginEmailView(secWays.label,new Action() {
                @Override
                public void call() {
                    Bundle emailVerifyArgs = VerifySecWayEmailPresenter.createEmailVerifyArgs(secWays.label,"loginEmail", ResourceUtils.getString(callback, StringIds.LOGIN_EMAIL_LABEL));
                    // This writes into the shared restored bundle, so keys from a later choice
                    // replace those written by an earlier one.
                    savedBundle.putAll(emailVerifyArgs);
                    navigateDefault("qihoo_account_verify_sec_way_email", savedBundle);
                }
            });
        }
        if (!TextUtils.isEmpty(secWays.code)) {
            view.showSecEmailView(secWays.code,new Action() {
                @Override
                public void call() {
                    Bundle emailVerifyArgs = VerifySecWayEmailPresenter.createEmailVerifyArgs(secWays.code, "secEmail", ResourceUtils.getString(callback, StringIds.SEC_EMAIL_LABEL));
                    savedBundle.putAll(emailVerifyArgs);
                    navigateDefault("qihoo_account_verify_sec_way_email", savedBundle);
                }
            });
        }
    }


    public static Bundle createArgs(CountryInfo secList, String secWaysVt) {
        Bundle args = new Bundle();
        args.putSerializable("qihoo_account_sec_ways", secList);
        // Stored under its own key; this presenter does not read it back.
        args.putString("qihoo_account_sec_ways_vt", secWaysVt);
        return args;
    }

    @Override
    public void clearReferences() {
        super.clearReferences();
    }
}
