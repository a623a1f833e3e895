/*
 * Declares a mobile-binding form. It exposes the entered phone, country code, SMS code and
 * captcha, takes send-SMS, bind and country-picker Actions, and accepts country updates and a
 * filled-in SMS code.
 */
package account.ui2;

import android.graphics.Bitmap;

import core.presenter.Action;

public interface BindMobileView {

    boolean isCaptchaVisiable();

    String getCaptcha();

    void showCaptcha(Bitmap v, Action refresh);

    String getPhoneNumber();

    String getCountryCode();

    String getSmsCode();

    void showSendSmsCountDown120s();

    void setSendSmsListener(Action action);

    void setBindMobileListener(Action action);
    
    void setCountryAction(Action action);

    void setPhoneNumber(String phone);

    void setBtnEnable(Boolean flag);

    void updateSelectedCountryInfo(String code, String name);

    void showCountrySelectView(boolean show);

    void fillSmsCodeET(String code);
}
