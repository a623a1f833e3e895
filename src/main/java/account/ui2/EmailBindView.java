package account.ui2;

import android.graphics.Bitmap;
import android.view.View;

import core.presenter.Action;

/**
 * Email binding screen. It reads no password, and its bind button takes a View.OnClickListener
 * rather than an Action.
 */
public interface EmailBindView {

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

    void setBindEmailListener(View.OnClickListener listener);

    /**
     * Boxed Boolean, so passing null fails wherever it is unboxed.
     */
    void setBtnEnable(Boolean flag);

    void setOnTitleBarBackClickListener(View.OnClickListener listener);
}
