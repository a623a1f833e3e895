/*
 * Declares a mobile verification form. It yields the captcha, mobile, country code and SMS code,
 * shows a send countdown, and fills in the SMS code. It takes a send Action and a confirm
 * View.OnClickListener, drives the country picker, and exposes nextPageAction for moving on.
 */
package account.ui2;

import android.graphics.Bitmap;
import android.view.View;

import core.presenter.Action;

public interface MobileVerifyView {

    /**
     * 获取验证码
     *
     * @return String
     */

    String getCaptcha();

    /**
     * 显示验证码
     *
     * @param v       Bitmap
     * @param refresh Action
     */
    void showCaptcha(Bitmap v, Action refresh);

    String getCurrentMobile();

    void showSendSmsCountDown120s();

    void fillSmsCodeET(String smsCode);

    void setSendSmsListener(Action action);

    void setBtnConfirmListener(View.OnClickListener listener);

    void setBtnEnable(Boolean flag);

    void setOnTitleBarBackClickListener(View.OnClickListener listener);

    void nextPageAction();

    void setMobile(String mobile);

    void setCountryAction(Action action);

    void updateSelectedCountryInfo(String code, String name);

    void showCountrySelectView(boolean show);

    String getSmsCode();

    String getCountryCode();
}
