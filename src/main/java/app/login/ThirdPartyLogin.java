/*
 * Bridges a platform SDK's login result to the account server and to a LoginCallback. The
 * constructor reads display and binding options from the Bundle. When the platform reports
 * success, onSuccess announces onLoginStart and then, depending on isBind, either logs in through
 * O_AUTH_LOGIN_NEW or binds to the current account through BIND_THIRD, merging in subclass
 * parameters from buildParams. Cancellations and platform errors go straight to the callback, and
 * failures and some successes are also recorded as statistics events keyed by platform name.
 * Subclasses choose the error type for platform failures through getLoginType.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;

import java.util.HashMap;
import java.util.Map;

import auth.LoginException;
import auth.LoginListener;
import result.LoginErrorInfo;
import account.ui.LoginSuccessInfo;

/**
 * Base for third-party logins: exchanges the platform's authorization result
 * for an account login or binding via RPC and reports to a {@code LoginCallback}.
 */
public abstract class ThirdPartyLogin implements LoginListener {
    public Context context;
    /**
     * Sent as skip_fill. readBundle sets it to either "1" or "0".
     */
    public String skipFill = "0";
    /**
     * Passed to onLoginSuccess. readBundle overwrites this default with the bundle value, which is
     * null when the key is absent.
     */
    public String showView = "2";
    public String headType = CoreConstant.HeadType.DEFAULT;
    public String fields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    // binding logic
    public boolean isBind = false;
    /**
     * Account credentials sent with BIND_THIRD requests as the PARAM_Q and PARAM_T entries.
     */
    public String accountQ;
    public String accountT;
    // listener for user login callback
    public LoginCallback listener;

    public ThirdPartyLogin(Context context, Bundle mExtras, LoginCallback callback) {
        this.context = context;
        // The bundle is read before the callback is stored, so the bundle must be non-null,
        // because readBundle calls getString on it directly.
        readBundle(mExtras);
        listener = callback;
    }

    /**
     * Read login options from the {@code Bundle}
     *
     * @param bundle login options
     */
    public final void readBundle(Bundle bundle) {
        headType = bundle.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        // Fields prefer the oauth-specific key, then the generic one, then the library default, so
        // an empty string at each step falls through to the next.
        fields = bundle.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(fields)) {
            fields = bundle.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(fields)) {
            fields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        String set = bundle.getString("socialize_login_set_userinfo");
        showView = bundle.getString("socialize_login_set_userinfo_showview");
        if (TextUtils.isEmpty(set)) {
            set = "0";
        }
        // Only the exact string "1" enables skipping; any other value, such as "true", yields "0".
        skipFill = set.equals("1") ? "1" : "0";
        // Selects the branch taken in onSuccess: false logs in, and true binds to the account
        // given by accountQ and accountT.
        isBind = bundle.getBoolean("key.is.bind.logic", false);
        accountQ = bundle.getString("qihoo_account_q");
        accountT = bundle.getString("qihoo_account_t");
    }

    /**
     * Error type reported to the callback when the platform login fails.
     */
    public abstract int getLoginType();

    /**
     * Build api parameters
     *
     * @param data returning parameters for login
     * @return returning parameters for API
     */
    public abstract Map<String, String> buildParams(Map<String, String> data);

    @Override
    public void onCancel(String platform, int loginInternalType) {
        // Without a callback, cancellations are dropped and no statistics event is recorded
        // either.
        if (listener == null) {
            return;
        }
        listener.onCancel2(platform);
    }

    @Override
    public void onError(final String platform, int loginInternalType, LoginException e) {
        if (null == listener) {
            return;
        }
        // A default code of 30000 reports type 10003. Every other platform error reports the
        // subclass's getLoginType, e.g. 1007 for AlipayLogin. The platform code and message are
        // passed through unchanged.
        if (e.getDefaultCode() == 30000) {
            listener.onLoginError(platform, 10003, e.getCode(), e.getMessage());
        } else {
            listener.onLoginError(platform, getLoginType(), e.getCode(), e.getMessage());
        }

        // Logged after the callback under the platform failure event names, which are separate
        // from the RPC failure events written by logLoginFailure.
        logFailure(platform, e.getMessage());
    }

    public final void logFailure(String platform, String message) {
        // Null or empty platforms are skipped, and names outside the listed cases record nothing.
        // The match is case-sensitive, so "Sina" must be capitalised.
        if (TextUtils.isEmpty(platform)) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("error", message);

        switch (platform) {
            case "weixin":
                QHStatManager.getInstance().onEvent("third_wechatFail_jk", map);
                break;
            case "qq":
                QHStatManager.getInstance().onEvent("third_qqFail_jk", map);
                break;
            case "Sina":
                QHStatManager.getInstance().onEvent("third_weiboFail_jk", map);
                break;
            case "douyin":
                QHStatManager.getInstance().onEvent("third_douyinFail_jk", map);
                break;
            case "zhifubao":
                QHStatManager.getInstance().onEvent("third_alipayFail_jk", map);
                break;
            case "facebook":
                QHStatManager.getInstance().onEvent("third_facebookFail_jk", map);
                break;
            case "google":
                QHStatManager.getInstance().onEvent("third_googleFail_jk", map);
                break;
        }
    }

    @Override
    public void onSuccess(final String platform, int loginInternalType, Map<String, String> data) {
        if (null == listener) {
            return;
        }
        // onLoginStart fires before any request, so the callback sees it even when the request
        // later fails.
        listener.onLoginStart(platform, loginInternalType, data);
        if (!isBind) {
            QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
                @Override
                public void onRpcSuccess(RpcResponseInfo responseInfo) {
                    // The cast relies on the parser passed below, which produces a
                    // LoginSuccessInfo for this request.
                    LoginSuccessInfo res = (LoginSuccessInfo) responseInfo;
                    String userId = res.getUserId();
                    String t = res.getToken();
                    // A response with a user id completes the login through onLoginSuccess.
                    // Without one, token info is delivered instead, and only that branch records a
                    // success event.
                    if (!TextUtils.isEmpty(userId)) {
                        listener.onLoginSuccess(userId, t, res.isNewUser(), platform, showView);
                    } else {
                        UserTokenInfo userTokenInfo = res.getUserTokenInfo();
                        listener.onUserTokenReceived(platform, userTokenInfo);
                        logLoginSuccess(platform);
                    }
                }

                @Override
                public void onRpcError(int errType, int errCode, String errMsg, RpcResponseInfo data) {
                    listener.onLoginError(platform, errType, errCode, errMsg);
                    logLoginFailure(platform, errMsg);
                }

            });
            Map<String, String> params = new HashMap<String, String>();
            params.put("platform", platform);
            params.put("skip_fill", skipFill);
            params.put("head_type", headType);
            params.put("fields", fields);
            params.put("is_authorize", "1");
            // Merged after the common keys, so a subclass key with the same name overrides them.
            // buildParams must return a non-null map here, because putAll rejects null.
            params.putAll(buildParams(data));
            rpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params, null, null, new QucRpc.RpcParserListener() {
                @Override
                public RpcResponseInfo parser(String json) {
                    LoginSuccessInfo data = new LoginSuccessInfo();
                    if (data.from(json)) {
                        return data;
                    }
                    return null;
                }
            });
        } else {
            QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {

                @Override
                public void onRpcSuccess(RpcResponseInfo data) {
                    listener.onBindSuccess(platform);
                }

                @Override
                public void onRpcError(int errType, int errCode, String errMsg, RpcResponseInfo data) {
                    switch (errCode) {
                        case 5049:
                            // Error code 5049 hands back a LoginErrorInfo from the parser below,
                            // whose contact details and user id go to onBindVerify. Any other code
                            // is reported as a plain bind failure.
                            LoginErrorInfo mResult = (LoginErrorInfo) data;
                            listener.onBindVerify(platform, mResult.getMobile(), mResult.getEmail(),
                                    mResult.getUpType(), mResult.getUserId());
                            break;
                        default:
                            listener.onBindFailure(errType, errCode, errMsg);
                            break;
                    }
                }

            });
            Map<String, String> params = new HashMap<String, String>();
            params.put("platform", platform);
            // Bind requests carry only the platform and subclass parameters, without skip_fill,
            // head_type or fields.
            params.putAll(buildParams(data));
            // The account credentials go in a separate map argument instead of params.
            rpc.request(ApiMethodConstant.BIND_THIRD, params, new HashMap<String, String>() {
                {
                    put(CoreConstant.PARAM_Q, accountQ);
                    put(CoreConstant.PARAM_T, accountT);
                }

            }, null, new QucRpc.RpcParserListener() {
                @Override
                public RpcResponseInfo parser(String json) {
                    LoginErrorInfo data = new LoginErrorInfo();
                    if (data.from(json)) {
                        return data;
                    }
                    return null;
                }
            });
        }
    }

    public final void logLoginSuccess(String platform) {
        // Success events carry no payload, and the same platform matching rules as logFailure
        // apply.
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        switch (platform) {
            case "weixin":
                QHStatManager.getInstance().onEvent("third_wechatLoginSuccess_jk");
                break;
            case "qq":
                QHStatManager.getInstance().onEvent("third_qqLoginSuccess_jk");
                break;
            case "Sina":
                QHStatManager.getInstance().onEvent("third_weiboLoginSuccess_jk");
                break;
            case "douyin":
                QHStatManager.getInstance().onEvent("third_douyinLoginSuccess_jk");
                break;
            case "zhifubao":
                QHStatManager.getInstance().onEvent("third_alipayLoginSuccess_jk");
                break;
            case "facebook":
                QHStatManager.getInstance().onEvent("third_facebookLoginSuccess_jk");
                break;
            case "google":
                QHStatManager.getInstance().onEvent("third_googleLoginSuccess_jk");
                break;
        }
    }

    /**
     * Recorded for RPC errors on the login path; onError records platform failures separately.
     */
    public final void logLoginFailure(String platform, String message) {
        if (TextUtils.isEmpty(platform)) {
            return;
        }

        // A null message is stored as a null value under the error key.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("error", message);

        switch (platform) {
            case "weixin":
                QHStatManager.getInstance().onEvent("third_wechatLoginFail_jk", map);
                break;
            case "qq":
                QHStatManager.getInstance().onEvent("third_qqLoginFail_jk", map);
                break;
            case "Sina":
                QHStatManager.getInstance().onEvent("third_weiboLoginFail_jk", map);
                break;
            case "douyin":
                QHStatManager.getInstance().onEvent("third_douyinLoginFail_jk", map);
                break;
            case "zhifubao":
                QHStatManager.getInstance().onEvent("third_alipayLoginFail_jk", map);
                break;
            case "facebook":
                QHStatManager.getInstance().onEvent("third_facebookLoginFail_jk", map);
                break;
            case "google":
                QHStatManager.getInstance().onEvent("third_googleLoginFail_jk", map);
                break;
        }
    }

}
