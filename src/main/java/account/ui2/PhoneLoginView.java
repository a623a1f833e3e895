/*
 * Phone-number login built on LoginBaseView. It adds a country picker, prefills the account with
 * its country code, and shows the last login phone with a default country code and name.
 */
package account.ui2;

import core.presenter.Action;

public interface PhoneLoginView extends LoginBaseView {
    void showCountrySelectView(boolean show);

    void updateSelectedCountryInfo(String code, String name);

    String getPhoneNumber();

    void setCountryAction(Action action);

    void setAccount(String account, String countryCode);

    void setLastLoginPhone(String phone, String defaultCode, String defaultName);
}
