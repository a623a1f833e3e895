package result;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONObject;

/**
 * The account server's answer to a refused bind: for the verification error it names the
 * contacts the account can be verified through.
 */
public class LoginErrorInfo extends RpcResponseInfo {

    private String detail(String key) {
        JSONObject detail = errDetail != null ? errDetail : jsonObject != null ? jsonObject.optJSONObject("data") : null;
        return detail != null ? detail.optString(key) : "";
    }

    public String getMobile() {
        return detail("mobile");
    }

    public String getEmail() {
        return detail("email");
    }

    public String getUpType() {
        return detail("up_type");
    }

    public String getUserId() {
        return detail("qid");
    }
}
