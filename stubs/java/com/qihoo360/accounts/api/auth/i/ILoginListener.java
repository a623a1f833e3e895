/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import org.json.JSONObject;

/** Stand-in: callbacks of an account request. */
public interface ILoginListener {
    default void onLoginSuccess(UserTokenInfo info) {}
    default void onLoginError(int errno, int subErrno, String errmsg, JSONObject data) {}
    default void onLoginNeedCaptcha(String token) {}
    default void onLoginNeedSlideCaptcha(String token) {}
    default void onLoginWrongCaptcha() {}
    default void onLoginNeedReValidate(String a, String b, String c) {}
    default void onLoginNeedEmailActive(String a, String b) {}
    default void onLoginNeedForceChangePwd(String a) {}
    default void onLoginNeedDynamicPwd(int a, String b, JSONObject c) {}
}
