package account.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The loading dialog of the account pages. When its timeout passes, or the user cancels it, it
 * asks its dismiss listener to close it (the listener then resets the page); without a listener it
 * closes itself.
 */
public class LoadingDialog extends Dialog {

    public interface DialogDismissListener {
        void onDismiss(Dialog dialog);
    }

    public interface CancelListener {
        void onCancel(Dialog dialog);
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public DialogDismissListener dismissListener;
    public long timeoutMillis;

    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            requestDismiss();
        }
    };

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setTimeout(long millis) {
        timeoutMillis = millis;
    }

    public void setDismissListener(DialogDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (timeoutMillis > 0) {
            handler.postDelayed(timeoutTask, timeoutMillis);
        }
    }

    @Override
    public void cancel() {
        requestDismiss();
    }

    public void requestDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        } else {
            dismiss();
        }
    }

    /**
     * Stops the timeout and drops the listener, so closing the dialog reports nothing.
     */
    public void release() {
        handler.removeCallbacks(timeoutTask);
        dismissListener = null;
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeoutTask);
        super.dismiss();
    }
}
