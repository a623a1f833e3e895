package account.ui;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;

import org.json.JSONObject;

/**
 * The account server's answer to a login request: the user, or the action the page must take first.
 */
public class LoginSuccessInfo extends RpcResponseInfo {
    public String requiredAction;
    public String nextAction;
    public UserTokenInfo userTokenInfo;
    // A third-party login that still needs a step on the account's side answers a user id and a
    // token instead of the user.
    public String userId;
    public String token;
    public boolean newUser;

    @Override
    public void from(JSONObject object) {
        super.from(object);
        if (object == null) {
            return;
        }
        JSONObject data = object.optJSONObject("data");
        if (data == null) {
            return;
        }
        requiredAction = data.optString("required_action");
        nextAction = data.optString("next_action");
        userId = data.optString("userid");
        token = data.optString("token");
        newUser = data.optBoolean("is_new_user");
        UserJsonInfo user = new UserJsonInfo();
        user.from(data);
        user.updateUserCookie(getCookies());
        userTokenInfo = user.toUserTokenInfo(data.optString("account"));
    }

    /**
     * True when the answer carries a user.
     */
    public boolean validate() {
        return userTokenInfo != null && userTokenInfo.qid != null && !userTokenInfo.qid.isEmpty();
    }

    public String getRequiredAction() {
        return requiredAction;
    }

    public String getNextAction() {
        return nextAction;
    }

    public String getErrorMessage() {
        return errmsg;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public UserTokenInfo getUserTokenInfo() {
        return userTokenInfo;
    }
}
