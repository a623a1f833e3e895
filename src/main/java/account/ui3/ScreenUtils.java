/*
 * Reads display size and navigation bar facts from the window manager and the decor view. Width
 * comes from getMetrics and height from getRealMetrics, which covers the whole display; both
 * return 0 for a null activity. getNavigationBarHeight relies on hasNavigationBar to decide
 * whether the system dimension applies.
 */
package account.ui3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

@SuppressWarnings("PMD.AvoidPrintStackTrace")
@SuppressLint({"InlinedApi", "NewApi"})
public class ScreenUtils {

    public static int getScreenWidth(Activity context) {
        if (context == null) {
            return 0;
        }

        WindowManager wm = context.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static boolean isTablet(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return false;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Converts pixels to inches per axis and takes the diagonal; for example 1080 by 1920
        // pixels at 480 dpi gives 2.25 and 4.0 inches, a diagonal of about 4.59, so the result is
        // false.
        float widthInches = metrics.widthPixels / metrics.xdpi;
        float heightInches = metrics.heightPixels / metrics.ydpi;
        double diagonalInches = Math.sqrt(
                Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0));
        return diagonalInches >= 6.5;
    }

    public static int getScreenHeight(Activity context) {
        if (context == null) {
            return 0;
        }

        WindowManager wm = context.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // The system dimension is looked up by name; a zero id means none exists, and the height
        // is also 0 when no navigation bar view is found in the decor.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && hasNavigationBar(activity)) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static boolean hasNavigationBar(Activity activity){
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        if (decorView != null) {
            for (int i = 0; i < decorView.getChildCount(); i++) {
                String packageName = decorView.getChildAt(i).getContext().getPackageName();
                // A child counts as the navigation bar only when it has an id whose resource entry
                // name is navigationBarBackground.
                if (decorView.getChildAt(i).getId() != View.NO_ID && "navigationBarBackground"
                        .equals(activity.getResources()
                                .getResourceEntryName(decorView.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }
}
