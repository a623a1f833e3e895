/*
 * Holds one authorization record and converts it to and from a JSON object with the short keys id,
 * pkg, sig and ver.
 */
package app.auth;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthRecord {
    public int id;
    public String signature;
    public String version;
    public String packageName;
    /**
     * An absent key gives 0 for id and an empty string for each of the other fields.
     */
    public static AuthRecord fromJson(JSONObject obj) {
        AuthRecord temp = new AuthRecord();
        temp.id = obj.optInt("id");
        temp.packageName = obj.optString("pkg");
        temp.signature = obj.optString("sig");
        temp.version = obj.optString("ver");
        return temp;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("sig", signature);
            obj.put("pkg", packageName);
            obj.put("ver", version);
        } catch (JSONException ignored) { }
        return obj;
    }
}
