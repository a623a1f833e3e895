/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Stand-in: a parsed answer of the account server. */
public class RpcResponseInfo {
    /** The Q and T cookies of the answer being read, which each info made while it is read carries. */
    private static final Map<String, String> answerCookies = new HashMap<String, String>();

    public int errno;
    public String errmsg;
    public JSONObject errDetail;
    public String originalData;
    public JSONObject jsonObject;
    public Map<String, String> cookies = new HashMap<String, String>(answerCookies);

    /** Sets the cookies of the answer being read (none when q is null). */
    public static void answerCookies(String q, String t) {
        answerCookies.clear();
        if (q != null) {
            answerCookies.put("Q", q);
            answerCookies.put("T", t);
        }
    }

    public void from(JSONObject object) {
        jsonObject = object;
        if (object != null) {
            errno = object.optInt("errno");
            errmsg = object.optString("errmsg");
            errDetail = object.optJSONObject("errdetail");
        }
    }

    public boolean from(String json) {
        originalData = json;
        try {
            from(new JSONObject(json));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The answer as a string (RESPONSE_STRING requests). */
    public String getString() {
        return originalData;
    }

    public Map<String, String> getCookies() {
        return cookies;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getOriginalData() {
        return originalData;
    }
}
