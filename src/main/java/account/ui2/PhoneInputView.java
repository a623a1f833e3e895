/*
 * Same members as PhoneCountryView, but it extends BaseVerifyView, so it also shows captcha and
 * verify steps from a Bundle.
 */
package account.ui2;

import core.presenter.Action;

public interface PhoneInputView extends BaseVerifyView {
    void showCountry(String code, String name);

    void showCountrySelectView(boolean show);

    void setSendSmsCodeListener(Action action);

    void setSelectCountryListener(Action action);

    String getPhoneNumber();

    String getCountryCode();

    void setJumpClickListener(Action action);

    void setJumpBtnVisibility(int visibility);
}
