/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.http.p;

import android.content.Context;
import android.util.Log;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.Refusal;
import com.qihoo360.accounts.api.auth.p.StandInAccounts;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;

import org.json.JSONObject;

/**
 * Stand-in: posts a user-center request (the email code sender's): it answers that it was done, for
 * the account of the request's cookie when this process made it, else for the typed account.
 */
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
        UserTokenInfo account = rpc == null ? null : StandInAccounts.byCookie(rpc.q, rpc.t);
        final UserTokenInfo made = account != null || rpc == null ? account
                : StandInAccounts.make(rpc.params.get("account"));
        Log.i("UserCenterRpc", (made == null ? "refused " : "answered ") + (rpc == null ? "" : rpc.method));
        Refusal.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (made != null) {
                        dataArrival(StandInAccounts.answer(made));
                        return;
                    }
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
