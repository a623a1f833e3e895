/*
 * Phone registration step. It yields the phone, country code and protocol state, drives the
 * country picker, and takes send-SMS and email-registration-link Actions. It also supplies a color
 * int and jumps to login with a Bundle.
 */
package account.ui2;

import android.os.Bundle;

import core.presenter.Action;

public interface RegisterPhoneView extends BaseVerifyView {
    int getRegisterAccountColor();

    boolean isProtocolChecked();

    void setCountryAction(Action action);

    void updateSelectedCountryInfo(String code, String name);

    void showCountrySelectView(boolean show);

    void setSendSmsListener(Action action);

    void showEmailRegisterLink(Action action);

    String getPhoneNumber();

    String getCountryCode();

    void jumpToLoginPage(Bundle data);
}
