/*
 * Runs WeChat login through the WeChat open SDK and reports results to a LoginListener under the
 * fixed name "weixin". init needs a WeixinChannel config and creates and registers the API object.
 * login sends an auth request, and the SDK's answer reaches handleAuthResponse only through
 * eventHandler, which getEventHandler exposes. Results use code 1 for success, 2 for cancel and 3
 * for error.
 */
package auth2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import auth.LoginChannel;
import auth.LoginException;
import auth.LoginListener;
import auth.WeixinChannel;

public class WechatLoginHandler extends LoginHandler {


    public LoginListener listener;
    public IWXAPI api;
    public String scope = "snsapi_userinfo,snsapi_friend,snsapi_message";

    public IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        public void onReq(BaseReq baseReq) {

        }

        public void onResp(BaseResp baseResp) {
            // Only auth responses are handled; every other response type is ignored.
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                handleAuthResponse((SendAuth.Resp) baseResp);
            }

        }
    };


    @Override
    public void login(Activity act, LoginListener listener) {
        this.listener = listener;
        // If the app is not installed, no request is sent and the error is reported at once.
        if (isInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = this.scope;
            req.state = "user_center_auth";
            this.api.sendReq(req);
        } else {
            LoginException error = new LoginException(30000, 35003, "微信未安装");
            if (listener != null) {
                listener.onError("weixin", 3, error);
            }
        }
    }

    @Override
    public void init(Context context, LoginChannel config) {
        super.init(context, config);
        WeixinChannel weixinConfig = (WeixinChannel) config;
        // The API is bound to the application context rather than the context that was passed in.
        this.api = WXAPIFactory.createWXAPI(context.getApplicationContext(), weixinConfig.appId);
        api.registerApp(weixinConfig.appId);
    }

    public void handleAuthResponse(SendAuth.Resp authResp) {
        int ret = authResp.errCode;
        // On success the map carries the SDK's code, country, lang, state and url exactly as
        // received.
        if (ret == BaseResp.ErrCode.ERR_OK) {
            Map<String, String> result = new HashMap<>();
            result.put("code", authResp.code);
            result.put("country", authResp.country);
            result.put("lang", authResp.lang);
            result.put("state", authResp.state);
            result.put("url", authResp.url);
            if (this.listener != null) {
                this.listener.onSuccess("weixin", 1, result);
            }
        } else if (ret == BaseResp.ErrCode.ERR_AUTH_DENIED || ret == BaseResp.ErrCode.ERR_USER_CANCEL) {
            if (this.listener != null) {
                this.listener.onCancel("weixin", 2);
            }
        } else {
            int code = authResp.errCode;
            StringBuilder sb = new StringBuilder();
            sb.append("微信授权错误 (");
            sb.append(String.valueOf(code));
            sb.append("):");
            sb.append(authResp.errStr);
            LoginException error = new LoginException(30001, authResp.errCode, sb.toString());

            // A null or empty errStr replaces the message with one that has no trailing colon
            // text. For example, errCode -1 gives "微信授权错误 (-1)" instead of "微信授权错误 (-1):null".
            if (TextUtils.isEmpty(authResp.errStr)) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("微信授权错误 (");
                sb2.append(String.valueOf(authResp.errCode));
                sb2.append(")");
                error = new LoginException(30001, authResp.errCode, sb2.toString());
            }
            if (this.listener != null) {
                this.listener.onError("weixin", 3, error);
            }

        }
    }

    @Override
    public void destroy() {
        // Clearing the listener turns later auth responses into no-ops.
        this.listener=null;
    }

    public IWXAPI getApi() {
        return api;
    }

    public IWXAPIEventHandler getEventHandler() {
        return eventHandler;
    }

    public final boolean isInstalled() {
        return this.api.isWXAppInstalled();
    }

}
