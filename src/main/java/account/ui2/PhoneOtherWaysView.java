/*
 * Verification view for the phone route, with a country picker, phone and country code, and
 * send-SMS and other-ways Actions.
 */
package account.ui2;

import core.presenter.Action;

public interface PhoneOtherWaysView extends BaseVerifyView {

    void setCountryAction(Action action);

    void updateSelectedCountryInfo(String code, String name);

    void showCountrySelectView(boolean show);

    void setOtherWaysAction(Action action);

    void setSendSmsListener(Action action);

    String getPhoneNumber();

    String getCountryCode();

}
