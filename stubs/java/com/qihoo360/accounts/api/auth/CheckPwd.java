/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it holds
 * no account and refuses every sign-in request, as a server without accounts would. */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.Refusal;

/** Stand-in: asks the server whether a password is strong enough. The service refuses. */
public class CheckPwd {
    private final ICheckPwdListener listener;

    public CheckPwd(Context context, ClientAuthKey key, ICheckPwdListener listener) {
        this.listener = listener;
    }

    public void check(String account, String password) {
        Refusal.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(Refusal.ERRNO, Refusal.SUB_ERRNO, Refusal.MESSAGE);
            }
        });
    }
}
