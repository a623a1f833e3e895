package account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import account.widget.LoadingDialog;

public class DialogUtil {

    public static void dismissDialog(Context context, Dialog dialog) {
        if ((dialog != null) && (context != null) && !((Activity) context).isFinishing() && (dialog.isShowing())) {
            if (dialog instanceof LoadingDialog) {
                ((LoadingDialog) dialog).release();
            }
            dialog.dismiss();
        }
    }

    public static void dismissDialogNoContext(Dialog dialog) {
        if ((dialog != null) && (dialog.isShowing())) {
            if (dialog instanceof LoadingDialog) {
                ((LoadingDialog) dialog).release();
            }
            dialog.dismiss();
        }
    }
}
