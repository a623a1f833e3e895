/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it holds
 * no account and refuses every sign-in request, as a server without accounts would. */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.util.Log;

import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.Refusal;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.Map;

/** Stand-in: a call of an account-server method. The service refuses it. */
public class QucRpc {
    public interface RpcParserListener {
        RpcResponseInfo parser(String json);
    }

    private final IQucRpcListener listener;

    public QucRpc(Context context, ClientAuthKey authKey, IQucRpcListener listener) {
        this.listener = listener;
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies) {
        request(method, params, cookies, null, null);
    }

    /** responseType is a CoreConstant.ResponseDataType. */
    public void request(String method, Map<String, String> params, Map<String, String> cookies, int responseType) {
        request(method, params, cookies, null, null);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, int responseType) {
        request(method, params, cookies, headers, (RpcParserListener) null);
    }

    /** dataKey names the field of the answer that is handed back. */
    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, int responseType, String dataKey) {
        request(method, params, cookies, headers, (RpcParserListener) null);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, RpcParserListener parser, String dataKey) {
        request(method, params, cookies, headers, parser);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, RpcParserListener parser) {
        Log.i("QucRpc", "refused " + method);
        Refusal.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRpcError(Refusal.ERRNO, Refusal.SUB_ERRNO, Refusal.MESSAGE, null);
                }
            }
        });
    }
}
