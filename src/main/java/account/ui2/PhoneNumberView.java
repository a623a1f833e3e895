/*
 * Phone entry that yields the number and country code and prefills the last login phone with a
 * default country. It takes country and send-SMS Actions and shows captcha or SMS steps from a
 * Bundle, without extending BaseVerifyView.
 */
package account.ui2;

import android.os.Bundle;

import core.presenter.Action;

public interface PhoneNumberView {
    void setCountryAction(Action action);

    void updateSelectedCountryInfo(String code, String name);

    void showCountrySelectView(boolean show);

    void setSendSmsListener(Action action);

    void setPhoneNumber(String phoneNumber);

    String getPhoneNumber();

    String getCountryCode();

    void setLastLoginPhoneNumber(String phone, String defaultCode, String defaultName);

    void showCaptchaView(Bundle data);

    void showSMSView(Bundle data);
}
