/* Stand-in for the closed 360 accounts SDK (not served by any registry); login area. */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.Refusal;
import com.qihoo360.accounts.api.auth.p.model.CsAuthResult;

import java.util.List;

/**
 * Stand-in: asks the account server to vouch for the packages that offer a shared sign-in. The
 * sign-in service is not rebuilt, so it vouches for none: the listener hears onAuthFailed.
 */
public class CSAuth {
    public static final int ERR_NO_SERVICE = 20100;

    public interface IAuthListener {
        void onAuthSuccess(List<CsAuthResult> results);

        void onAuthFailed(int errorCode, int count, String detail);
    }

    private final IAuthListener listener;

    public CSAuth(Context context, ClientAuthKey authKey, IAuthListener listener) {
        this.listener = listener;
    }

    public void authServer(String serversJson) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAuthFailed(ERR_NO_SERVICE, 0, Refusal.MESSAGE);
                }
            }
        });
    }
}
