/*
 * Stores the chosen dialling code under one key of a private preferences file; getValue hands back
 * the same value, so callers that only know ValueProvider read it too.
 */
package account.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the dialling code of the country last chosen for a phone number.
 */
public class CountryLocale implements ValueProvider<String> {
    public static final String PREFS = "qihoo_account_country";
    public final SharedPreferences prefs;

    public CountryLocale(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getCountryCode() {
        // Empty until save has run once.
        return prefs.getString("country_code", "");
    }

    public void save(String countryCode) {
        prefs.edit().putString("country_code", countryCode).apply();
    }

    @Override
    public String getValue() {
        return getCountryCode();
    }
}
