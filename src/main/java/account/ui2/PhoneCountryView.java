/*
 * Phone entry with a country picker. It shows the chosen country, yields the phone and country
 * code, and takes send-code, country-select and jump Actions. It has the same members as
 * PhoneInputView but does not extend BaseVerifyView.
 */
package account.ui2;

import core.presenter.Action;

public interface PhoneCountryView {
    void showCountry(String code, String name);

    void showCountrySelectView(boolean show);

    void setSendSmsCodeListener(Action action);

    void setSelectCountryListener(Action action);

    String getPhoneNumber();

    String getCountryCode();

    void setJumpClickListener(Action action);

    void setJumpBtnVisibility(int visibility);
}
