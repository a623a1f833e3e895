package account.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**********************************************************************
 * [AuthField] holds the id, type and value of an auth field.
 *********************************************************************/
public class AuthField {
    public String id;
    public String type;
    public String value;

    /***
     * Produce a new instance of auth field with the data contained within
     * {@code jsonObject}.
     * @param jsonObject a {@link JSONObject} containing auth field
     *                   configuration data
     * @return a newly instantiated [AuthField]
     */
    public static AuthField fromJson(JSONObject jsonObject) {
        AuthField field = new AuthField();
        // org.json's optString yields an empty string for a missing key, so id, type and value are
        // never null right after parsing.
        field.id = jsonObject.optString("id");
        field.type = jsonObject.optString("type");
        field.value = jsonObject.optString("value");
        return field;
    }

    /***
     * @return the auth field's id
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * True when type or value is null or empty. The id is not checked.
     */
    public boolean isIncomplete() {
        return android.text.TextUtils.isEmpty(type) ||
                android.text.TextUtils.isEmpty(value);
    }
}
