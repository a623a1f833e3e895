/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api;

/** Stand-in: request options of the accounts SDK. */
public final class CoreConstant {
    public static final String DEFAULT_USERINFO_FIELDS = "username,nickname,head_pic,secmobile,loginemail";
    public static final String DEFAULT_NETWOKR_ERRORMSG = "Network error";
    public static final String PARAM_Q = "Q";
    public static final String PARAM_T = "T";

    public static final class HeadType {
        public static final String DEFAULT = "s";
        public static final String Q = "q";
    }

    public static final class SecType {
        public static final String DEFAULT = "bool";
    }

    public static final class SmsCondition {
        public static final String CONDITION_NOT_CHECK_ACCOUNT = "0";
        public static final String CONDITION_ACCOUNT_EXIST = "1";
        public static final String CONDITION_ACCOUNT_NOT_EXIST = "2";
    }

    public static final class EmsCondition {
        public static final String CONDITION_NOT_CHECK_ACCOUNT = "0";
        public static final String CONDITION_ACCOUNT_EXIST = "1";
        public static final String CONDITION_ACCOUNT_NOT_EXIST = "2";
        public static final String VTYPE_LOGIN = "login";
    }

    public static final class SmsScene {
        public static final String SMS_SCENE_LOGIN = "login";
        public static final String SMS_SCENE_REG = "reg";
        public static final String SMS_SCENE_FINDPWD = "findpwd";
        public static final String SMS_SCENE_BIND_MOBILE = "bindmobile";
        public static final String SMS_SCENE_BIND_OAUTH_MOBILE = "bindoauthmobile";
        public static final String SMS_SCENE_MODIFY_MOBILE = "modifymobile";
    }

    public static final class ResponseDataType {
        public static final int RESPONSE_STRING = 0;
        public static final int RESPONSE_JSONOBJECT = 1;
    }

    public static final class LoginType {
        public static final String LOGIN_METHOD_QRCODE = "qrcode";
        public static final String LOGIN_TYPE_ISP_CT = "isp_ct";
        public static final String LOGIN_TYPE_ISP_CU = "isp_cu";
        public static final String LOGIN_TYPE_THIRDAPP_ALIPAY = "thirdapp_alipay";
    }
}
