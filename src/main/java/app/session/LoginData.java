package app.session;

import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

/**
 * What a finished sign-in hands to the session: the account, its Q/T cookie and access token.
 */
public class LoginData {
    public String accountId;
    public String accountName;
    public String displayName;
    public String mobile;
    public String accessToken;
    public String qToken;
    public String tToken;
    public String cookie;

    public static LoginData from(UserTokenInfo info) {
        LoginData data = new LoginData();
        data.accountId = info.qid;
        data.accountName = info.mUsername;
        data.displayName = !TextUtils.isEmpty(info.mNickname) ? info.mNickname : info.mUsername;
        data.mobile = info.mMobile;
        // The account the SDK refreshes the cookie for (RefreshUser.refresh takes it first).
        data.accessToken = info.u;
        data.qToken = info.q;
        data.tToken = info.t;
        data.cookie = "Q=" + info.q + ";T=" + info.t + ";";
        return data;
    }

    /**
     * A login without an account id or without both cookie tokens cannot start a session.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(accountId) || TextUtils.isEmpty(qToken) || TextUtils.isEmpty(tToken);
    }

    @Override
    public String toString() {
        return "LoginData{accountId=" + accountId + ", accountName=" + accountName
                + ", displayName=" + displayName + "}";
    }
}
