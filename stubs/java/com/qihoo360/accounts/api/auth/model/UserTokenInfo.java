/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.model;

/** Stand-in: the signed-in user as the SDK hands it back (qid, names and the Q/T cookies). */
public class UserTokenInfo {
    public String u;
    public String qid;
    public String q;
    public String t;
    public String vt;
    public String mUsername;
    public String mNickname;
    public String mPlatformName;
    public String mSecPhoneNumber;
    public String mLoginEmail;
    public String mMobile;
    public String mDisplayAccount;
    public boolean isLimitWhenLeak;
    public boolean isLeakPwd;
    public boolean noticeWhenLeak;
    public boolean isWeakPwd;
    public boolean noticeWhenWeak;

    /** The account for handing on: u signs in, with the qid, the Q/T cookie and the user info. */
    public com.qihoo360.accounts.QihooAccount toQihooAccount() {
        org.json.JSONObject user = new org.json.JSONObject();
        try {
            user.put("mobile", mMobile).put("secmobile", mSecPhoneNumber).put("nickname", mNickname);
        } catch (org.json.JSONException ignored) {
        }
        return new com.qihoo360.accounts.QihooAccount(u, qid, q, t, false, user);
    }

    @Override
    public String toString() {
        return "UserTokenInfo{qid=" + qid + ", u=" + u + "}";
    }
}
