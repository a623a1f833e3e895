/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it holds
 * no account and refuses every sign-in request, as a server without accounts would. */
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
