package account.ui;

import android.webkit.WebView;

/**
 * Whether the web (slide) captcha page can run here: it needs the system WebView.
 */
public final class CaptchaSupport {
    public static boolean isSupported() {
        try {
            Class.forName(WebView.class.getName());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
