/*
 * Revalidation by email or phone. It yields both values, takes one Action per route, and shows
 * captcha, EMS or SMS steps from a Bundle.
 */
package account.ui2;

import android.os.Bundle;

import core.presenter.Action;

public interface RevalidateView {
    String getEmail();
    String getPhoneNumber();

    void showCaptchaView(Bundle data);
    void showEMSView(Bundle data);
    void showSMSView(Bundle data);

    void setEmailRevalidateListener(Action action);
    void setPhoneRevalidateListener(Action action);
}
