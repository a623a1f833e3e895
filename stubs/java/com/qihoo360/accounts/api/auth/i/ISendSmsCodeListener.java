/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;

/** Stand-in: callbacks of an account request. */
public interface ISendSmsCodeListener {
    default void onSmsCodeSuccess(DownSmsResultInfo info) {}
    default void onSmsCodeError(int errno, int subErrno, String errmsg) {}
    default void onSmsCodeNeedCaptcha() {}
    default void onSmsCodeNeedSlideCaptcha() {}
    default void onSmsCodeWrongCaptcha() {}
}
