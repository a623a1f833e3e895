package account.ui;

import android.webkit.CookieManager;

/**
 * Whether the web (slide) captcha page can run here: it needs the system WebView.
 */
public final class CaptchaSupport {
    public static boolean isSupported() {
        try {
            CookieManager.getInstance();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
