/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Stand-in: a parsed answer of the account server. */
public class RpcResponseInfo {
    public int errno;
    public String errmsg;
    public JSONObject errDetail;
    public String originalData;
    public JSONObject jsonObject;
    public Map<String, String> cookies = new HashMap<String, String>();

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
