/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.p.model;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.json.JSONObject;

import java.util.Map;

/** Stand-in: the user part of a login answer. */
public class UserJsonInfo extends RpcResponseInfo {
    public String qid;
    public String q;
    public String t;
    public JSONObject user;

    public UserJsonInfo() {
    }

    public UserJsonInfo(JSONObject user) {
        this.user = user;
    }

    /** userKey names the answer's user object ("user"). */
    public UserJsonInfo(String userKey) {
    }

    @Override
    public void from(JSONObject object) {
        super.from(object);
        if (object != null) {
            user = object.optJSONObject("user");
            if (user != null) {
                qid = user.optString("qid");
            }
        }
    }

    /** True when the answer carried both the Q and the T cookie. */
    public boolean updateUserCookie(Map<String, String> cookies) {
        if (cookies != null) {
            q = cookies.get("Q");
            t = cookies.get("T");
        }
        return q != null && !q.isEmpty() && t != null && !t.isEmpty();
    }

    /** account is the name it signs in with; when none is given, the answer's user name. */
    public UserTokenInfo toUserTokenInfo(String account) {
        UserTokenInfo info = new UserTokenInfo();
        info.u = (account == null || account.isEmpty()) && user != null ? user.optString("username") : account;
        info.qid = qid;
        info.q = q;
        info.t = t;
        if (user != null) {
            info.mUsername = user.optString("username");
            info.mNickname = user.optString("nickname");
            info.mLoginEmail = user.optString("loginemail");
            info.mSecPhoneNumber = user.optString("secmobile");
        }
        return info;
    }
}
