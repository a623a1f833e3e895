/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.p;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in: the parameters and cookie of a user-center request. */
public class UserCenterRpc {
    public final String method;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public String q;
    public String t;

    public UserCenterRpc(Context context, ClientAuthKey key, String method) {
        this.method = method;
    }

    public UserCenterRpc params(String name, String value) {
        params.put(name, value);
        return this;
    }

    public UserCenterRpc cookie(String q, String t) {
        this.q = q;
        this.t = t;
        return this;
    }
}
