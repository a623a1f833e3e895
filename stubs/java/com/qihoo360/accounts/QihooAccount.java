/* Stand-in for the closed 360 accounts SDK (not served by any registry); written by the login
 * area, whose sign-in and SSO files use it most. */
package com.qihoo360.accounts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in: a signed-in account as the SDK hands it between pages and apps: a = the account name
 * it signs in with, b = qid, c = Q cookie, d = T cookie, e = in use by this app, plus the user
 * info (mobile, secure mobile, login type, app id).
 */
public class QihooAccount implements Parcelable {
    public String a;
    public String b;
    public String c;
    public String d;
    public boolean e;
    private JSONObject info;

    public QihooAccount(String account, String qid, String q, String t, boolean inUse, JSONObject info) {
        this.a = account;
        this.b = qid;
        this.c = q;
        this.d = t;
        this.e = inUse;
        this.info = info != null ? info : new JSONObject();
    }

    public QihooAccount(QihooAccount other) {
        this(other.a, other.b, other.c, other.d, other.e, copy(other.info));
    }

    /** Reads what v() writes. */
    public QihooAccount(JSONObject json) {
        this(json.optString("account"), json.optString("qid"), json.optString("q"), json.optString("t"),
                json.optBoolean("inUse"), json.optJSONObject("info"));
    }

    private static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** True when other holds a different cookie for the account. */
    public boolean f(QihooAccount other) {
        return other != null && (!TextUtils.equals(c, other.c) || !TextUtils.equals(d, other.d));
    }

    /** The login type: 1 phone, 2 email, 3 user name. */
    public int l() {
        return info.optInt("login_type");
    }

    /** The mobile number. */
    public String n() {
        return info.optString("mobile");
    }

    /** The app that signed the account in; "default_360" for the account service itself. */
    public String q() {
        return info.optString("appid", "default_360");
    }

    /** The masked secure mobile number. */
    public String r() {
        return info.optString("secmobile");
    }

    /** The avatar address, or "". */
    public String getAvatarUrl() {
        return info.optString("avatar");
    }

    /** The nickname, or the account name when there is none. */
    public String getDisplayName() {
        String nickname = info.optString("nickname");
        return TextUtils.isEmpty(nickname) ? a : nickname;
    }

    public JSONObject v() {
        JSONObject json = new JSONObject();
        try {
            json.put("account", a).put("qid", b).put("q", c).put("t", d).put("inUse", e).put("info", info);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QihooAccount && TextUtils.equals(b, ((QihooAccount) o).b)
                && TextUtils.equals(a, ((QihooAccount) o).a);
    }

    @Override
    public int hashCode() {
        return (b != null ? b.hashCode() : 0) * 31 + (a != null ? a.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(v().toString());
    }

    public static final Creator<QihooAccount> CREATOR = new Creator<QihooAccount>() {
        @Override
        public QihooAccount createFromParcel(Parcel source) {
            try {
                return new QihooAccount(new JSONObject(source.readString()));
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public QihooAccount[] newArray(int size) {
            return new QihooAccount[size];
        }
    };
}
