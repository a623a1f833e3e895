/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it holds
 * no account and refuses every sign-in request, as a server without accounts would. */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/** Stand-in: callbacks of an account request. */
public interface IQucRpcListener {
    default void onRpcSuccess(RpcResponseInfo info) {}
    default void onRpcError(int errno, int subErrno, String errmsg, RpcResponseInfo info) {}
}
