package account.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.model.Country;

/**
 * Keeps the phone number and country of the last phone login, so the login pages can fill them in.
 */
public class LoginTypeProvider {
    public static final String PREFS = "qihoo_account_last_mobile";
    public final SharedPreferences prefs;

    public LoginTypeProvider(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(LastLoginInfo info) {
        Country c = info.getCountry();
        SharedPreferences.Editor e = prefs.edit().putString("phone", info.getPhone());
        if (c != null) {
            e.putString("country_name", c.getCountryName())
                    .putString("country_code", c.getCountryCode())
                    .putString("country_pattern", c.getPattern());
        }
        e.apply();
    }

    /**
     * Returns null until a phone login was saved.
     */
    public LastLoginInfo getLastLogin() {
        String phone = prefs.getString("phone", "");
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        Country c = new Country(prefs.getString("country_name", ""), prefs.getString("country_code", ""),
                prefs.getString("country_pattern", ""), "");
        return new LastLoginInfo(phone, c);
    }
}
