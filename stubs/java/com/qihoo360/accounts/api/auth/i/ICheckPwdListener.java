/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it holds
 * no account and refuses every sign-in request, as a server without accounts would. */
package com.qihoo360.accounts.api.auth.i;



/** Stand-in: callbacks of an account request. */
public interface ICheckPwdListener {
    default void onSuccess() {}
    default void onError(int errno, int subErrno, String errmsg) {}
}
