/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it holds
 * no account and refuses every sign-in request, as a server without accounts would. */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.IRegisterListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.Refusal;

/** Stand-in: registers an account. The service registers none and refuses. */
public class DownSmsRegister {
    private final IRegisterListener listener;

    public DownSmsRegister(Context context, ClientAuthKey key, IRegisterListener listener) {
        this.listener = listener;
    }

    public void register(Object... params) {
        Refusal.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegError(Refusal.ERRNO, Refusal.SUB_ERRNO, Refusal.MESSAGE);
            }
        });
    }
}
