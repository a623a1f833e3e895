/*
 * Sends a CHECK_SEC_WAYS request through one QucRpc call. The Builder captures the context, the
 * shared ClientAuthKey instance and an optional listener. send checks the q/t cookies and collects
 * the non-empty sensop, vc and vct values as parameters. It forwards the raw RpcResponseInfo to
 * the listener on success, and the error fields on failure.
 */
package app.email;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

public class CheckSecWaysRequest {
    private Context context;
    private ClientAuthKey authKey;
    private String method;
    private CheckSecWaysRequest.Listener listener;

    private CheckSecWaysRequest(CheckSecWaysRequest.Builder builder) {
        context = builder.context;
        authKey = builder.authKey;
        method = builder.method;
        listener = builder.listener;
    }

    /**
     * onSuccess receives the whole response object, so the caller reads whatever fields it needs
     * from it.
     */
    public interface Listener {
        void onStart();

        void onSuccess(RpcResponseInfo info);

        void onError(int errType, int errId, String errMsg,  RpcResponseInfo info);
    }

    public static final class Builder {
        private Context context;
        private ClientAuthKey authKey;
        private String method;
        private CheckSecWaysRequest.Listener listener;

        /**
         * Defaults the method to CHECK_SEC_WAYS and the auth key to the shared instance; only the
         * listener can be changed.
         */
        public Builder(Context context) {
            this.context = context;
            authKey = ClientAuthKey.getInstance();
            method = ApiMethodConstant.CHECK_SEC_WAYS;
        }

        public CheckSecWaysRequest.Builder setListener(CheckSecWaysRequest.Listener listener) {
            this.listener = listener;
            return this;
        }

        public CheckSecWaysRequest build() {
            return new CheckSecWaysRequest(this);
        }
    }

    /**
     * onStart comes first. If q and t are both empty, domain 10002 and code 20015 are reported and
     * no RPC is created. One non-empty cookie is enough to continue.
     */
    public void send(final String q, final String t, final String sensop, final String vct, final String vc) {
        if (null != listener) {
            listener.onStart();
        }
        if (TextUtils.isEmpty(q) && TextUtils.isEmpty(t)) {
            if (listener != null) {
                listener.onError(10002, 20015, null, null);
            }
            return;
        }

        QucRpc rpc = new QucRpc(context, authKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                if (listener != null) {
                    listener.onSuccess(info);
                }
            }

            // Error values from the RPC are passed through unchanged, including its response info.
            @Override
            public void onRpcError(int errType, int err, String errMsg, RpcResponseInfo info) {
                if (listener != null) {
                    listener.onError(errType, err, errMsg, info);
                }
            }
        });
        // Each value is sent only when non-empty, and vct travels under the key vtype. Example:
        // sensop="s", vct="", vc="1234" yields {sensop=s, vc=1234}.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(sensop)) {
            params.put("sensop", sensop);
        }
        if (!TextUtils.isEmpty(vc)) {
            params.put("vc", vc);
        }
        if (!TextUtils.isEmpty(vct)) {
            params.put("vtype", vct);
        }

        // Both cookies are put even when one is empty or null, since the check above only rejects
        // the case where both are empty.
        HashMap<String, String> cookies = new HashMap<String, String>() {
            {
                put(CoreConstant.PARAM_Q, q);
                put(CoreConstant.PARAM_T, t);
            }
        };
        rpc.request(method, params, cookies);
    }
}
