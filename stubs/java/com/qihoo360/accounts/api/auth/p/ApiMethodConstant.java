/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.p;

/** Stand-in: names of the account server's methods. */
public final class ApiMethodConstant {
    public static final String BIND_EMAIL = "CommonAccount.bindEmail";
    public static final String BIND_MOBILE = "CommonAccount.bindMobile";
    public static final String BIND_MOBILE_CHECK = "CommonAccount.bindMobileCheck";
    public static final String BIND_THIRD = "CommonAccount.bindThird";
    public static final String CHECK_ACCOUNT = "CommonAccount.checkAccount";
    public static final String CHECK_ACCOUNT_EXIST = "CommonAccount.checkAccountExist";
    public static final String CHECK_SEC_WAYS = "CommonAccount.checkSecWays";
    public static final String CHECK_WEAK_PWD = "CommonAccount.checkWeakPwd";
    public static final String CLOUD_METHOD_NAME = "CommonAccount.cloud";
    public static final String FIND_ACCOUNT_PWD = "CommonAccount.findAccountPwd";
    public static final String GET_SEC_WAYS = "CommonAccount.getSecWays";
    public static final String LOGIN = "CommonAccount.login";
    public static final String MODIFY_EMAIL = "CommonAccount.modifyEmail";
    public static final String MODIFY_MOBILE = "CommonAccount.modifyMobile";
    public static final String O_AUTH_LOGIN_NEW = "Oauth.loginNew";
    public static final String SCAN_QRCODE_OK = "CommonAccount.scanQrcodeOk";
    public static final String SEND_EMS_CODE_NEW = "CommonAccount.sendEmsCodeNew";
    public static final String SEND_EMS_CODE_NEW_Z = "CommonAccount.sendEmsCodeNewZ";
    public static final String SEND_SMS_CODE_NEW = "CommonAccount.sendSmsCodeNew";
    public static final String SORT_STATE_LIST = "CommonAccount.sortStateList";
    public static final String UP_LOGIN_QRCODE_INFO = "CommonAccount.upLoginQrcodeInfo";
    public static final String USER_INFO_REBIND = "CommonAccount.userInfoRebind";
}
