package account.ui;

import android.content.Context;

/**
 * Keeps the way (or platform) of the last login, e.g. "SMS", "PhonePwd", "default_360", "cm_login".
 */
public class LeakWarningDialog {
    public static final String PREFS = "qihoo_account_login_type";

    public final Context context;

    public LeakWarningDialog(Context context) {
        this.context = context;
    }

    public void setLoginType(String type) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("login_type", type).apply();
    }

    public String getLoginType() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("login_type", "");
    }
}
