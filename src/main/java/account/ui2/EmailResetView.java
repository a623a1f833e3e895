package account.ui2;

import android.graphics.Bitmap;
import android.view.View;

import core.presenter.Action;

/**
 * Email reset screen. Its reset button takes a View.OnClickListener rather than an Action. It
 * reads no new password.
 */
public interface EmailResetView {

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

    /**
     * 获取邮箱验证码
     *
     * @return String
     */
    String getEmailSmsCode();

    /**
     * 获取邮箱地址
     *
     * @return String
     */
    String getCurrentEmail();

    void showSendSmsCountDown120s();

    void setSendEmailSmsListener(Action action);

    void setResetEmailListener(View.OnClickListener listener);

    /**
     * Takes a boxed Boolean, so a null argument throws NullPointerException wherever it is
     * unboxed.
     */
    void setBtnEnable(Boolean flag);

    void setOnTitleBarBackClickListener(View.OnClickListener listener);

    void setEmail(String email);

    void resetUI();
}
