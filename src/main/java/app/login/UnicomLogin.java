/*
 * Replaces the base login flow with a carrier login. onSuccess sends the carrier's access token
 * and version to the LOGIN API, parses the raw string reply into a UserJsonInfo, stores the
 * returned cookies and hands token info to the callback. The constructor copies the context,
 * callback and bundle options into its own fields and also reads a security type. Each outcome of
 * this onSuccess reaches the callback as onUserTokenReceived or onLoginError, and this flow
 * neither calls onLoginSuccess nor takes the base class's bind path.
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
 * Log in via UNICOM
 */
public class UnicomLogin extends ThirdPartyLogin {
    public Context context14;
    public LoginCallback listener3;
    public String headType3 = CoreConstant.HeadType.DEFAULT;
    public String fields3 = CoreConstant.DEFAULT_USERINFO_FIELDS;
    public String secType = CoreConstant.SecType.DEFAULT;

    public UnicomLogin(Context context, Bundle mExtras, LoginCallback listener) {
        super(context, mExtras, listener);
        this.context14 = context;
        this.listener3 = listener;

        // Icon size and fields fall back exactly as in the base readBundle, from the bundle to the
        // library defaults. secType falls back to its default when missing or empty.
        headType3 = mExtras.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType3)) {
            headType3 = CoreConstant.HeadType.DEFAULT;
        }
        fields3 = mExtras.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(fields3)) {
            fields3 = mExtras.getString("user_info_fields");
        }

        if (TextUtils.isEmpty(fields3)) {
            fields3 = CoreConstant.DEFAULT_USERINFO_FIELDS;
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
        // Not merged anywhere in this class, because the overriding onSuccess assembles its own
        // parameter map.
        return null;
    }

    @Override
    public void onSuccess(String platform, int loginInternalType, Map<String, String> data) {
        if (null == listener3) {
            return;
        }
        listener3.onLoginStart(platform, loginInternalType, data);
        String cuAccessToken = data.get("accessToken");
        String version = data.get("version");

        // The string response type means the success handler receives the raw reply and parses it
        // itself through getOriginalData.
        QucRpc rpcHelper = new QucRpc(context14, ClientAuthKey.getInstance(), new IQucRpcListener() {
            public void onRpcError(int type, int code, String extra, RpcResponseInfo data) {
                listener3.onLoginError(platform, type, code, extra);
            }

            public void onRpcSuccess(RpcResponseInfo data) {
                String jsonString = data.getOriginalData();
                UserJsonInfo u = new UserJsonInfo("user");
                // An unparsable reply or an empty qid give type 10002 with code 20001, a nonzero
                // errno gives type 10000 with that errno, and a failed cookie save gives 10002
                // with code 20002.
                if (!u.from(jsonString)) {
                    // error response data
                    listener3.onLoginError(platform, 10002, 20001, null);
                } else if (u.errno != 0) {
                    // response error
                    listener3.onLoginError(platform, 10000, u.errno, u.errmsg);
                } else {
                    String qid = u.qid;
                    if (TextUtils.isEmpty(qid)) {
                        listener3.onLoginError(platform, 10002, 20001, null);
                        return;
                    }
                    Map<String, String> cookies = data.getCookies();
                    boolean save = u.updateUserCookie(cookies);
                    if (!save) {
                        listener3.onLoginError(platform, 10002,
                                20002, null);
                        return;
                    }
                    listener3.onUserTokenReceived(platform, u.toUserTokenInfo(""));
                }
            }

        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("head_type", headType3);
        params.put("fields", fields3);
        // The carrier token travels as cuAccessToken. Unlike TelecomLogin, no gateway auth value
        // is sent.
        params.put("cuAccessToken", cuAccessToken);
        params.put("op_sdk_version", version);
        params.put("sec_type", secType);
        params.put("is_keep_alive", "1");
        params.put("loginType", CoreConstant.LoginType.LOGIN_TYPE_ISP_CU);

        rpcHelper.request(ApiMethodConstant.LOGIN, params, null, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }
}
