/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.Refusal;

/** Stand-in: fetches an image captcha. The service has none and refuses. */
public class Captcha {
    private final ICaptchaListener listener;

    public Captcha(Context context, ClientAuthKey key, ICaptchaListener listener) {
        this.listener = listener;
    }

    public void getCaptcha() {
        Refusal.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCaptchaError(Refusal.ERRNO);
                }
            }
        });
    }
}
