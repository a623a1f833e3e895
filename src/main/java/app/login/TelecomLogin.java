/*
 * Replaces the base login flow with a carrier login. onSuccess forwards the carrier's access code,
 * gateway auth and version to the LOGIN API, parses the raw string reply into a UserJsonInfo,
 * saves the returned cookies and delivers token info. The class keeps its own copies of the
 * context, callback and bundle options, read in the constructor, and adds a security type that the
 * base readBundle does not read. Every outcome of this onSuccess goes to the callback as
 * onUserTokenReceived or onLoginError, and it never calls onLoginSuccess or takes the bind path.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Login via Telecom
 */
public class TelecomLogin extends ThirdPartyLogin {
    public Context context13;
    public LoginCallback listener2;
    public String headType2 = CoreConstant.HeadType.DEFAULT;
    public String fields2 = CoreConstant.DEFAULT_USERINFO_FIELDS;
    public String secType = CoreConstant.SecType.DEFAULT;

    public TelecomLogin(Context context, Bundle mExtras, LoginCallback listener) {
        super(context, mExtras, listener);
        this.context13 = context;
        this.listener2 = listener;

        // Uses the same fallback chain as the base readBundle: icon size, then the oauth fields
        // key, then the generic fields key, then library defaults. secType falls back in the same
        // way.
        headType2 = mExtras.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType2)) {
            headType2 = CoreConstant.HeadType.DEFAULT;
        }
        fields2 = mExtras.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(fields2)) {
            fields2 = mExtras.getString("user_info_fields");
        }

        if (TextUtils.isEmpty(fields2)) {
            fields2 = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        secType = mExtras.getString("user_login_sec_type");
        if (TextUtils.isEmpty(secType)) {
            secType = CoreConstant.SecType.DEFAULT;
        }
    }

    @Override
    public int getLoginType() {
        return 1008;
    }

    @Override
    public Map<String, String> buildParams(Map<String, String> data) {
        // The overriding onSuccess builds its parameters directly, so this null is not merged
        // anywhere in this class.
        return null;
    }

    @Override
    public void onSuccess(String platform, int loginInternalType, Map<String, String> data) {
        if (null == listener2) {
            return;
        }
        listener2.onLoginStart(platform, loginInternalType, data);
        String cttoken = data.get("accessCode");
        String gwAuth = data.get("gwAuth");
        String version = data.get("version");

        // The reply is requested as a plain string, so the success handler parses getOriginalData
        // itself instead of relying on a parser listener.
        QucRpc rpcHelper = new QucRpc(context13, ClientAuthKey.getInstance(), new IQucRpcListener() {
            public void onRpcError(int type, int code, String extra, RpcResponseInfo data) {
                listener2.onLoginError(platform, type, code, extra);
            }

            public void onRpcSuccess(RpcResponseInfo data) {
                String jsonString = data.getOriginalData();
                UserJsonInfo u = new UserJsonInfo("user");
                // Failures map to fixed pairs: an unparsable reply or an empty qid give type 10002
                // with code 20001, a nonzero errno gives type 10000 with that errno, and a failed
                // cookie save gives 10002 with code 20002.
                if (!u.from(jsonString)) {
                    // error response data
                    listener2.onLoginError(platform, 10002, 20001, null);
                } else if (u.errno != 0) {
                    // response error
                    listener2.onLoginError(platform, 10000, u.errno, u.errmsg);
                } else {
                    String qid = u.qid;
                    if (TextUtils.isEmpty(qid)) {
                        listener2.onLoginError(platform, 10002, 20001, null);
                        return;
                    }
                    Map<String, String> cookies = data.getCookies();
                    boolean save = u.updateUserCookie(cookies);
                    if (!save) {
                        listener2.onLoginError(platform, 10002,
                                20002, null);
                        return;
                    }
                    listener2.onUserTokenReceived(platform, u.toUserTokenInfo(""));
                }
            }

        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("head_type", headType2);
        params.put("fields", fields2);
        // Keys absent from data put null values into the request map.
        params.put("cttoken", cttoken);
        params.put("gwAuth", gwAuth);
        params.put("op_sdk_version", version);
        params.put("sec_type", secType);
        params.put("is_keep_alive", "1");
        params.put("loginType", CoreConstant.LoginType.LOGIN_TYPE_ISP_CT);

        rpcHelper.request(ApiMethodConstant.LOGIN, params, null, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }
}
