package account.ui;

import android.content.Context;

public class AccountSession {
    public static String token;
    public static String phone;
    public static String username;

    public static String getToken(Context context) {
        return token;
    }

    public static String getPhone(Context context) {
        return phone;
    }

    public static String getUsername(Context context) {
        return username;
    }

    public static void openWebPage(Context context, String url) {
        WebUtil.openUrl(context, url);
    }

    public static void setToken(Context context, String token) {
        AccountSession.token = token;
    }


    public static void setPhone(Context context, String phone) {
        AccountSession.phone = phone;
    }

    public static void setUsername(Context context, String username) {
        AccountSession.username = username;
    }
}
