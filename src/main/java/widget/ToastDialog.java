/*
 * Inflates toast_dialog_layout into a dialog styled R.style.dialog and keeps its title and message
 * views, so setTitle and setMessage write straight into the layout.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qihoo.wg.wows.R;

/**
 * A small dialog with a title and a message; a tap outside closes it.
 */
public class ToastDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;

    public ToastDialog(Context context) {
        super(context, R.style.dialog);
        View content = View.inflate(context, R.layout.toast_dialog_layout, null);
        setContentView(content);
        titleView = content.findViewById(R.id.tv_title);
        messageView = content.findViewById(R.id.tv_message);
        // Touching outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Overrides Dialog.setTitle, so the text goes to the layout's tv_title view, not the window
     * title.
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
