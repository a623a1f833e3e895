/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/** Stand-in: callbacks of an account request. */
public interface IQucRpcListener {
    default void onRpcSuccess(RpcResponseInfo info) {}
    default void onRpcError(int errno, int subErrno, String errmsg, RpcResponseInfo info) {}
}
