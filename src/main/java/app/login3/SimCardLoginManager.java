package app.login3;

import android.app.Activity;
import android.app.Application;

import app.route.Logger;
import auth.carrier.CarrierLogin;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Pre-fetches the SIM's number for the carrier one-tap login and remembers which carrier offered
 * it; the login entry then opens that carrier's page or falls back to SMS.
 */
public class SimCardLoginManager {
    public static String phoneNumber = "";
    public static boolean isCmLogin = false;
    public static boolean isCuLogin = false;
    public static boolean isCtLogin = false;

    public static Application application;

    public static void init(Application app) {
        application = app;
    }

    /**
     * Always calls onFinish once, after the pre-fetch succeeded or failed.
     */
    public static void tryLogin(Activity activity, final Function0<Unit> onFinish) {
        reset();
        if (TelephoneUtils.getUsableOperator(activity) == -1) {
            onFinish.invoke();
            return;
        }
        try {
            CarrierLogin.login(activity, new CarrierLogin.LoginCallback() {
                @Override
                public void onSuccess(String operator, String loginType, String number) {
                    phoneNumber = number;
                    isCmLogin = "cm_login".equals(operator);
                    isCuLogin = "cu_login".equals(operator);
                    isCtLogin = "ct_login".equals(operator);
                    onFinish.invoke();
                }

                @Override
                public void onFailure(String operator, String loginType, String errorMsg) {
                    Logger.logDebug("SimCardLoginManager", "pre-fetch failed: " + errorMsg);
                    onFinish.invoke();
                }
            });
        } catch (Exception e) {
            Logger.logDebug("SimCardLoginManager", "pre-fetch error: " + e);
            reset();
            onFinish.invoke();
        }
    }

    private static void reset() {
        phoneNumber = "";
        isCmLogin = false;
        isCuLogin = false;
        isCtLogin = false;
    }
}
