/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.p;

import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: the account a request signs in, made from the phone, email or name that was typed: a
 * stable numeric qid from the name, the name as account and nickname, Q and T cookie values made
 * from the qid. The accounts made in this process are kept by their Q value for token refresh.
 */
public final class StandInAccounts {
    private static final Map<String, UserTokenInfo> made = new HashMap<String, UserTokenInfo>();

    private StandInAccounts() {
    }

    /** The account for name, or null when nothing was typed. */
    public static synchronized UserTokenInfo make(String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) return null;
        name = name.trim();
        String qid = String.valueOf(1000000000L + (name.hashCode() & 0x7fffffffL));
        UserTokenInfo info = new UserTokenInfo();
        info.u = name;
        info.qid = qid;
        info.q = "q" + qid;
        info.t = "t" + qid;
        info.vt = "vt" + qid;
        info.mUsername = name;
        info.mNickname = name;
        if (name.contains("@")) {
            info.mLoginEmail = name;
        } else if (name.matches("\\+?[0-9*]+")) {
            info.mMobile = name;
        }
        made.put(info.q, info);
        return copy(info);
    }

    /** The account made in this process whose cookie is q and t, or null. */
    public static synchronized UserTokenInfo byCookie(String q, String t) {
        UserTokenInfo info = made.get(q);
        return info != null && TextUtils.equals(info.t, t) ? copy(info) : null;
    }

    /** The first of params' values under keys that names an account. */
    public static String nameIn(Map<String, String> params, String... keys) {
        if (params == null) return null;
        for (String key : keys) {
            if (!TextUtils.isEmpty(params.get(key))) return params.get(key);
        }
        return null;
    }

    /** The server's answer for info (may be null): errno 0, the user, and the vt the code requests carry. */
    public static String answer(UserTokenInfo info) {
        if (info == null) return "{\"errno\":0,\"errmsg\":\"\",\"status\":0}";
        try {
            JSONObject user = new JSONObject().put("qid", info.qid).put("username", info.mUsername)
                    .put("nickname", info.mNickname).put("loginemail", info.mLoginEmail)
                    .put("secmobile", info.mMobile);
            return new JSONObject().put("errno", 0).put("errmsg", "").put("status", 0).put("vt", info.vt)
                    .put("data", new JSONObject().put("vt", info.vt).put("user", user)).put("user", user).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static UserTokenInfo copy(UserTokenInfo from) {
        UserTokenInfo info = new UserTokenInfo();
        info.u = from.u;
        info.qid = from.qid;
        info.q = from.q;
        info.t = from.t;
        info.vt = from.vt;
        info.mUsername = from.mUsername;
        info.mNickname = from.mNickname;
        info.mLoginEmail = from.mLoginEmail;
        info.mMobile = from.mMobile;
        return info;
    }
}
