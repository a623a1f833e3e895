package account.ui3;

import android.app.Activity;

import com.qihoo360.accounts.sso.FullScreenSsoAddAccountActivity;
import com.qihoo360.accounts.sso.SsoAddAccountActivity;
import com.qihoo360.accounts.ui.a.AddAccountActivity;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;

public class AddAccountRouter {


    /**
     * Reading presenceMarker forces the SSO activity class to initialize. If that throws an
     * Exception or Error, the non-SSO activity is returned instead.
     */
    public static Class<? extends Activity> getSsoAddAccountClass(boolean isFullScreenWindow) {
        // Touch a static field of the SSO activity; fall back to the plain one if that throws
        try {
            if (isFullScreenWindow) {
                int marker = FullScreenSsoAddAccountActivity.presenceMarker;
                return FullScreenSsoAddAccountActivity.class;
            } else {
                int marker = SsoAddAccountActivity.presenceMarker;
                return SsoAddAccountActivity.class;
            }
        } catch (Throwable e) {
            // nothing
        }

        return isFullScreenWindow ? FullScreenAddAccountActivity.class : AddAccountActivity.class;
    }

    /**
     * Never checks for the SSO activities.
     */
    public static Class<? extends Activity> getAddAccountClass(boolean isFullScreenWindow) {
        return isFullScreenWindow ? FullScreenAddAccountActivity.class : AddAccountActivity.class;
    }
}
