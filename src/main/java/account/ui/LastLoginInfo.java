package account.ui;

import com.qihoo360.accounts.ui.base.model.Country;

/**
 * The phone number and country of the last phone login.
 */
public class LastLoginInfo {
    public final String phone;
    public final Country country;

    public LastLoginInfo(String phone, Country country) {
        this.phone = phone;
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public Country getCountry() {
        return country;
    }
}
