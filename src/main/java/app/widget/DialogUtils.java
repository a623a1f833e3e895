/*
 * Shows or dismisses a dialog only when both arguments are non-null and the activity is neither
 * finishing nor destroyed; otherwise each call does nothing.
 */
package app.widget;

import android.app.Activity;
import android.app.Dialog;

public class DialogUtils {

    public static void dismissSafely(Activity activity, Dialog dialog) {
        if (activity != null && dialog != null) {
            if (activity.isFinishing()) return;
            if (activity.isDestroyed()) return;
            dialog.dismiss();
        }
    }

    public static void showSafely(Activity activity, Dialog dialog) {
        if (activity != null && dialog != null) {
            if (activity.isFinishing()) return;
            if (activity.isDestroyed()) return;
            dialog.show();
        }
    }

}
