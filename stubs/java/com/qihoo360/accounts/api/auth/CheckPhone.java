/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.Refusal;

/** Stand-in: asks the server about a phone number; a number the page accepted passes. */
public class CheckPhone {
    private final ICheckPhoneListener listener;

    public CheckPhone(Context context, ClientAuthKey key, ICheckPhoneListener listener) {
        this.listener = listener;
    }

    public void check(String countryCode, String phone) {
        Refusal.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }
}
