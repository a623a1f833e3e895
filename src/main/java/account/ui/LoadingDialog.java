/*
 * Shows loading dialogs whose layout comes from a HeaderView subclass set through setContentClass,
 * with text chosen by a numeric type. Each successful show goes through replaceCurrentDialog, so
 * at most one dialog is held in currentDialog and a new one dismisses the old. dismissDialog
 * closes and forgets the held dialog. Both show methods swallow every exception, including one
 * from a null contentClass. They return null in that case or when the activity is finishing.
 */
package account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import account.ui2.HeaderView;
import app.host.DialogTheme;
import app.host.StringIds;
import app.ui.inflate.ResourceUtils;

public class LoadingDialog {

    /**
     * Instantiated through its no-argument constructor on every show call.
     */
    public Class<? extends HeaderView> contentClass = null;

    /**
     * Set only by replaceCurrentDialog and cleared only by dismissDialog.
     */
    public account.widget.LoadingDialog currentDialog = null;

    public static class InstanceHolder {
        public static final LoadingDialog INSTANCE = new LoadingDialog();

        public static LoadingDialog getInstance() {
            return INSTANCE;
        }
    }

    public static LoadingDialog getInstance() {
        return InstanceHolder.getInstance();
    }

    public LoadingDialog() {
    }

    public void setContentClass(Class<? extends HeaderView> clazz) {
        contentClass = clazz;
    }

    public static void bindMessage(Context context, int type, TextView t) {
        // Types 1, 10 and 18 share loadingType1's text. A type not listed here, such as 6 or 8,
        // leaves the TextView's existing text in place.
        if (type == 1 || type == 18) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType1));
        } else if (type == 2) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType2));
        } else if (type == 3) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType3));
        } else if (type == 5) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType5));
        } else if (type == 4) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType4));
        } else if (type == 7) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType7));
        } else if (type == 10) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType1));
        } else if (type == 11) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType11));
        } else if (type == 9) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType9));
        } else if (type == 12) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType12));
        } else if (type == 13) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType13));
        } else if (type == 14) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType14));
        } else if (type == 15) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType15));
        } else if (type == 16) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType16));
        } else if (type == 17) {
            t.setText(ResourceUtils.getString(context, StringIds.loadingType17));
        }
    }

    public void dismissDialog(Activity item) {
        try {
            // On a finishing activity the dismiss is skipped but the reference is still cleared.
            // If dismiss throws, the catch skips the clearing and currentDialog keeps the old
            // dialog.
            if (currentDialog != null && !item.isFinishing()) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        } catch (Exception e) {
        }
    }

    public account.widget.LoadingDialog showTimedDialog(Activity item, final int type,
            account.widget.LoadingDialog.DialogDismissListener listener) {
        HeaderView v = null;
        try {
            v = contentClass.newInstance();
            View contentView = v.createView(item.getLayoutInflater());

            TextView titleView = v.getTitleView();
            bindMessage(item, type, titleView);

            final account.widget.LoadingDialog dialog = new account.widget.LoadingDialog(item, DialogTheme.dialogStyle);
            // Only types 4, 17 and 18 get a timeout here: 3000 for types 4 and 18, and 8000 for
            // type 17.
            if (type == 4 || type == 18) {
                dialog.setTimeout(3000);
            }
            if (type == 17) {
                dialog.setTimeout(8000);
            }
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            // Type 18 is the only type this method makes cancelable.
            if (type == 18) {
                dialog.setCancelable(true);
            }
            // The window width is taken from v.getTitleBarHeight(item) and the height wraps the
            // content.
            dialog.getWindow().setLayout(v.getTitleBarHeight(item),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!item.isFinishing()) {
                dialog.show();
                // The dismiss listener is attached after show, and only when one is given.
                if (listener != null) {
                    dialog.setDismissListener(listener);
                }
                // Only a shown dialog is tracked; on a finishing activity it is neither shown nor
                // recorded.
                replaceCurrentDialog(dialog);
                return dialog;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public account.widget.LoadingDialog showCancelableDialog(final Activity item, final int type,
            DialogInterface.OnCancelListener listener) {
        try {
            // Unlike showTimedDialog, this dialog is always cancelable, uses the caller's cancel
            // listener and gets no timeout. The type only picks the text.
            HeaderView v = contentClass.newInstance();
            View contentView = v.createView(item.getLayoutInflater());
            TextView titleView = v.getTitleView();
            bindMessage(item, type, titleView);
            final account.widget.LoadingDialog dialog = new account.widget.LoadingDialog(item, DialogTheme.dialogStyle);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(listener);
            dialog.getWindow().setLayout(v.getTitleBarHeight(item),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!item.isFinishing()) {
                dialog.show();
                replaceCurrentDialog(dialog);
                return dialog;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Any earlier dialog held here is dismissed before the new one replaces it.
     */
    private void replaceCurrentDialog(account.widget.LoadingDialog dialog) {
        if (currentDialog != null) {
            try {
                // A failing dismiss of the old dialog is ignored, so the new one is still
                // recorded.
                currentDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        currentDialog = dialog;
    }
}
