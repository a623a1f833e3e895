/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it holds
 * no account and refuses every sign-in request, as a server without accounts would. */
package com.qihoo360.accounts.api.http.p;

import android.content.Context;
import android.util.Log;

import com.qihoo360.accounts.api.auth.p.Refusal;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;

import org.json.JSONObject;

/** Stand-in: posts a user-center request. The service answers with its refusal. */
public class AsyncStringPostRequestWrapper {
    private final UserCenterRpc rpc;

    public AsyncStringPostRequestWrapper(Context context, UserCenterRpc rpc) {
        this.rpc = rpc;
    }

    public void dataArrival(String json) {
    }

    public void exceptionCaught(Exception e) {
    }

    public void execute() {
        Log.i("UserCenterRpc", "refused " + (rpc == null ? "" : rpc.method));
        Refusal.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = new JSONObject();
                    answer.put("errno", Refusal.ERRNO);
                    answer.put("errmsg", Refusal.MESSAGE);
                    dataArrival(answer.toString());
                } catch (Exception e) {
                    exceptionCaught(e);
                }
            }
        });
    }
}
