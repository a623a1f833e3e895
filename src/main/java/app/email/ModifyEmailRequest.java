/*
 * Submits a new email address under the loginEmail parameter, with its email code, using the
 * MODIFY_EMAIL method in one QucRpc call. The Builder fixes the context, the shared ClientAuthKey
 * instance and the method, and accepts an optional listener. send validates the q/t cookies,
 * assembles the parameter and cookie maps, and reports the RPC result. On success it passes back
 * the q and t cookies read from the response.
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

public class ModifyEmailRequest {
    private Context context;
    private ClientAuthKey authKey;
    private String method;
    private Listener listener;

    private ModifyEmailRequest(Builder builder) {
        context = builder.context;
        authKey = builder.authKey;
        method = builder.method;
        listener = builder.listener;
    }

    /**
     * onStart is fired before the cookie check, so a rejected call produces onStart followed by
     * onError.
     */
    public interface Listener {
        void onStart();

        void onSuccess(String q, String t);

        void onError(int errorDomain, int err, String msg, RpcResponseInfo info);
    }

    public static final class Builder {
        private Context context;
        private ClientAuthKey authKey;
        private String method;
        private Listener listener;

        /**
         * Only the listener is configurable; every request built here uses MODIFY_EMAIL and
         * ClientAuthKey.getInstance().
         */
        public Builder(Context context) {
            this.context = context;
            authKey = ClientAuthKey.getInstance();
            method = ApiMethodConstant.MODIFY_EMAIL;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public ModifyEmailRequest build() {
            return new ModifyEmailRequest(this);
        }
    }

    public void send(final String q, final String t, final String newEmail, final String emsCode) {
        if (null != listener) {
            listener.onStart();
        }
        // The call stops only when q and t are both empty, reporting domain 10002 and code 20015
        // with null message and info. Example: q=null with t="x" continues and sends both.
        if (TextUtils.isEmpty(q) && TextUtils.isEmpty(t)) {
            if (listener != null) {
                listener.onError(10002, 20015, null, null);
            }
            return;
        }

        QucRpc rpc = new QucRpc(context, authKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // A cookie absent from the response is passed to onSuccess as null.
                if (listener != null) {
                    listener.onSuccess(info.getCookies().get(CoreConstant.PARAM_Q),
                            info.getCookies().get(CoreConstant.PARAM_T));
                }
            }

            @Override
            public void onRpcError(int errType, int err, String errMsg, RpcResponseInfo info) {
                if (listener != null) {
                    listener.onError(errType, err, errMsg, info);
                }
            }
        });
        // newEmail and emsCode are skipped when empty rather than sent blank.
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(newEmail)) {
            params.put("loginEmail", newEmail);
        }
        if (!TextUtils.isEmpty(emsCode)) {
            params.put("emscode", emsCode);
        }

        // The instance initializer captures q and t, hence their final modifiers. An empty one is
        // still put when the other is present.
        HashMap<String, String> cookies = new HashMap<String, String>() {
            {
                put(CoreConstant.PARAM_Q, q);
                put(CoreConstant.PARAM_T, t);
            }
        };
        rpc.request(method, params, cookies);
    }
}
