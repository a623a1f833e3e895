/*
 * Base for the verify-style views in this package, which receive a Bundle to show either a captcha
 * step or a verify step.
 */
package account.ui2;

import android.os.Bundle;

public interface BaseVerifyView {
    void showCaptchaView(Bundle data);

    void showVerifyView(Bundle data);
}
