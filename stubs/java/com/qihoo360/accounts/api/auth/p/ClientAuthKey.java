/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.p;

import android.content.Context;

/** Stand-in for the SDK's app credentials holder. */
public class ClientAuthKey {
    public static String AppLanguage = "zh_CN";
    public static String DeviceLanguage = "zh_CN";
    private static final ClientAuthKey INSTANCE = new ClientAuthKey();
    private String from = "";
    private String appKey = "";
    private IParamsExtension paramsExtension;

    public static ClientAuthKey getInstance() {
        return INSTANCE;
    }

    public static void initialize(Context context, String from, String appKey) {
        INSTANCE.from = from;
        INSTANCE.appKey = appKey;
    }

    public static void setQucLanguage(String language) {
        AppLanguage = language;
    }

    public static void reportException(int code, String message, Throwable e) {
        android.util.Log.w("ClientAuthKey", code + ": " + message, e);
    }

    public String getFrom() {
        return from;
    }

    public boolean isEmpty() {
        return from == null || from.isEmpty() || appKey == null || appKey.isEmpty();
    }

    public IParamsExtension getParamsExtension() {
        return paramsExtension;
    }

    public void setParamsExtension(IParamsExtension extension) {
        paramsExtension = extension;
    }
}
