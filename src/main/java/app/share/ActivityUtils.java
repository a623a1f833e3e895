/*
 * Sets up an activity's window. The status-bar colour methods all route to setStatusBarColor, the
 * full-screen pair toggles FLAG_FULLSCREEN on the window, and the capability checks read the
 * platform version or the application's configuration.
 */
package app.share;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ui.BaseApplication;

/**
 * Window and status-bar set-up of the screens.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Colours the status bar; a transparent colour lets the screen draw under it.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The colour given to setStatusBarColor only shows when the window draws system bar
        // backgrounds and the translucent-status flag is off, so both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // An alpha of 0, for example Color.TRANSPARENT, also lays the content out behind the
        // status bar. The existing visibility bits are kept because the new ones are OR-ed in.
        if (Color.alpha(color) == 0) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static void setStatusBarStyle(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void setStatusBarMode(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void setWindowStyle(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Screens draw under a translucent status bar from Android 4.4 on. */
    public static boolean isTranslucentStatusBarSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isTranslucentStatusBar() {
        return isTranslucentStatusBarSupported();
    }

    /** A smallest width of 600dp or more. */
    public static boolean isTablet() {
        // Needs BaseApplication's instance to be set. smallestScreenWidthDp does not change with
        // rotation, so the 600dp check gives the same answer in both orientations.
        Configuration config = BaseApplication.getInstance().getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }
}
