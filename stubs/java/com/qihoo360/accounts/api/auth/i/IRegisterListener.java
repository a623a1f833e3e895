/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it holds
 * no account and refuses every sign-in request, as a server without accounts would. */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

/** Stand-in: callbacks of an account request. */
public interface IRegisterListener {
    default void onRegSuccess(UserTokenInfo info) {}
    default void onRegError(int errno, int subErrno, String errmsg) {}
    default void onRegNeedCaptcha() {}
    default void onRegNeedSlideCaptcha() {}
    default void onRegWrongCaptcha(int errno, int subErrno, String errmsg) {}
}
