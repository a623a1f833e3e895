/*
 * Builds and shows a modal dialog through a DialogView subclass chosen at runtime with
 * setContentClass, shared through one static instance. Both show methods create a fresh view by
 * reflection and pass it the text and button labels. They then forward its button callback to a
 * DialogClickListener together with the dialog, size the window and show it. showTitledDialog also
 * sets a title first. Both return null when the view cannot be created or the activity is
 * finishing.
 */
package account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import account.ui2.DialogView;
import app.host.DialogTheme;

/**
 * 普通Dialog
 */
public class CustomDialogs {

    /**
     * Must be set before any show call. A null value makes newInstance throw, and the catch turns
     * that into a null result.
     */
    public Class<? extends DialogView> contentClass = null;

    /**
     * INSTANCE is created when InstanceHolder is first initialized, under the JVM's
     * class-initialization rules.
     */
    public static class InstanceHolder {
        public static final CustomDialogs INSTANCE = new CustomDialogs();

        public static CustomDialogs getInstance() {
            return INSTANCE;
        }
    }

    public static CustomDialogs getInstance() {
        return InstanceHolder.getInstance();
    }

    public CustomDialogs() {
    }

    public void setContentClass(Class<? extends DialogView> clazz) {
        contentClass = clazz;
    }

    /**
     * @param item     Activity
     * @param content  CharSequence
     * @param listener DialogClickListener
     * @param buttons  String ...
     * @return Dialog
     */
    public Dialog showContentDialog(Activity item, CharSequence content,
                                    final DialogClickListener listener, String... buttons) {
        DialogView v = null;
        try {
            // Needs an accessible no-argument constructor; any reflection failure leaves v null.
            v = contentClass.newInstance();
        } catch (Exception e) {
        }
        if (v == null) {
            return null;
        }

        final Dialog dialog = new Dialog(item, DialogTheme.dialogStyle);
        // Touching outside does not close the dialog, so only the view's buttons reach the
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        View contentView = v.createView(item.getLayoutInflater());
        v.showDialog(new DialogView.ButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                // The view's button index is passed through unchanged, together with this dialog.
                listener.onButtonClick(dialog, which);
            }
        }, content, buttons);

        dialog.setContentView(contentView);
        // The width comes from DialogWidth.dialogWidth(item) and the height wraps the content.
        dialog.getWindow().setLayout(DialogWidth.dialogWidth(item), ViewGroup.LayoutParams.WRAP_CONTENT);
        // On a finishing activity the dialog is built but never shown, and null is returned.
        if (!item.isFinishing()) {
            dialog.show();
            return dialog;
        }
        return null;
    }

    /**
     * @param item     Activity
     * @param title    CharSequence
     * @param content  CharSequence
     * @param listener DialogClickListener
     * @param buttons  String
     * @return Dialog
     */
    public Dialog showTitledDialog(Activity item, CharSequence title,
                                   final CharSequence content,
                                   final DialogClickListener listener, String... buttons) {
        DialogView v = null;
        try {
            v = contentClass.newInstance();
        } catch (Exception e) {
        }
        if (v == null) {
            return null;
        }

        final Dialog dialog = new Dialog(item, DialogTheme.dialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        View contentView = v.createView(item.getLayoutInflater());
        // The title is set on the view before showDialog fills in the content and buttons.
        v.setTitle(title);
        v.showDialog(new DialogView.ButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                listener.onButtonClick(dialog, which);
            }
        }, content, buttons);

        dialog.setContentView(contentView);
        dialog.getWindow().setLayout(DialogWidth.dialogWidth(item), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!item.isFinishing()) {
            dialog.show();
            return dialog;
        }
        return null;
    }

}
