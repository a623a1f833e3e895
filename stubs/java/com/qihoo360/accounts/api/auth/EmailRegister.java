/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.IRegisterListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.Refusal;
import com.qihoo360.accounts.api.auth.p.StandInAccounts;

/** Stand-in: registers an email address (first of the params) and signs in the account
 * made from it; the code and password are not checked. */
public class EmailRegister {
    private final IRegisterListener listener;

    public EmailRegister(Context context, ClientAuthKey key, IRegisterListener listener) {
        this.listener = listener;
    }

    public void registerEmail(Object... params) {
        final UserTokenInfo info = StandInAccounts.make(params.length > 0 && params[0] instanceof String
                ? (String) params[0] : null);
        Refusal.post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    listener.onRegSuccess(info);
                } else {
                    listener.onRegError(Refusal.ERRNO, Refusal.SUB_ERRNO, Refusal.MESSAGE);
                }
            }
        });
    }
}
