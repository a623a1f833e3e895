/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.Refusal;

/** Stand-in: asks the server whether a password is strong enough; a password the page accepted is. */
public class CheckPwd {
    private final ICheckPwdListener listener;

    public CheckPwd(Context context, ClientAuthKey key, ICheckPwdListener listener) {
        this.listener = listener;
    }

    public void check(String account, String password) {
        Refusal.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }
}
