package app.route;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Switches the status bar between light (dark icons on a light bar) and dark (light icons).
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** light: dark icons for a light bar; otherwise light icons. A null window is ignored. */
    public static void setLightStatusBar(Window window, boolean light) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setLightMode(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public static void setStatusBarLightMode(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    /** dark: light icons on a dark bar. */
    public static void setDarkStatusBar(Window window, boolean dark) {
        setLightStatusBar(window, !dark);
    }

    public static void setStatusBarDarkMode(Window window, boolean dark) {
        setLightStatusBar(window, !dark);
    }

    public static void setStatusBarDark(Window window, boolean dark) {
        setLightStatusBar(window, !dark);
    }

    public static void setStatusBarMode(Window window, boolean dark) {
        setLightStatusBar(window, !dark);
    }
}
