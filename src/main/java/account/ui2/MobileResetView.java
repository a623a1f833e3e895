/*
 * Declares a form for resetting a password by mobile SMS. The presenter reads the captcha, new
 * password, mobile, country code and SMS code from it, and wires send-SMS, reset, other-ways and
 * country Actions. It also updates the country picker and fills in the SMS field. The back button
 * takes a plain View.OnClickListener, while the other buttons take Actions.
 */
package account.ui2;

import android.graphics.Bitmap;
import android.view.View;

import core.presenter.Action;

public interface MobileResetView {

    /**
     * 是否可见
     *
     * @return Boolean
     */
    boolean isCaptchaVisiable();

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

    String getNewPassword();

    String getCurrentMobile();

    String getCountryCode();

    String getSmsCode();

    /**
     * This returns a boxed Boolean, so unboxing a null result throws NullPointerException.
     */
    Boolean isBindMobile();

    void showSendSmsCountDown120s();

    void setSendSmsListener(Action action);

    void setResetPasswordListener(Action listener);

    void setBtnEnable(Boolean enable);

    void setOnTitleBarBackClickListener(View.OnClickListener listener);

    void setMobile(String mobile);

    void setOtherWaysAction(Action action);

    void setCountryAction(Action action);

    void updateSelectedCountryInfo(String code, String name);

    void showCountrySelectView(boolean show);

    void fillSmsCodeET(String smsCode);
}
