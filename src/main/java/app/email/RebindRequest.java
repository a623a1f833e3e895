/*
 * Sends bindapp, binduid and bindqid with the q/t cookies in one QucRpc call, using the
 * USER_INFO_REBIND method and the shared ClientAuthKey. The class holds no state: the context and
 * listener are passed per call, and the result is only signalled through the listener.
 */
package app.email;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

/**
 * 绑定/转关联新账号
 *
 */
public class RebindRequest {
    /**
     * Unlike the builder-based requests, this does no validation: null or empty values go into the
     * maps as given. onStart fires just before the RPC is created.
     */
    public void rebind(Context context, final String bindapp, final String binduid, final String bindqid, final String q,
            final String t, final Listener listener) {
        if (listener != null) {
            listener.onStart();
        }

        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcError(int errType, int err, String errMsg, RpcResponseInfo info) {
                if (listener != null) {
                    listener.onError(errType, err, errMsg, info);
                }
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                if (listener != null) {
                    listener.onSuccess();
                }

            }
        });
        // The parameter and cookie maps are anonymous HashMap subclasses filled in instance
        // initializers, so every captured argument must be final.
        rpc.request(ApiMethodConstant.USER_INFO_REBIND, new HashMap<String, String>() {
            {
                put("bindapp", bindapp);
                put("binduid", binduid);
                put("bindqid", bindqid);
            }
        }, new HashMap<String, String>() {
            {
                put(CoreConstant.PARAM_Q, q);
                put(CoreConstant.PARAM_T, t);
            }
        });
    }

    /**
     * onSuccess carries no data. onError receives the RPC's error type, code, message and response
     * info unchanged.
     */
    public interface Listener {
        void onStart();

        void onSuccess();

        void onError(int errType, int err, String errMsg, RpcResponseInfo info);

    }

}
