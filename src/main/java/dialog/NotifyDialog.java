/*
 * A confirmation dialog with title, optional subtitle, scrolling message and one confirm button.
 * The one-argument constructor inflates the layout and looks up the views, so setContent,
 * setConfirmButton and setDismissible can be called before show; onCreate then installs that view
 * in a full-width window inset 20dp on each side. show and dismiss are guarded so repeated calls
 * are no-ops.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.route.AppUtils;

import com.qihoo.wg.wows.R;

public class NotifyDialog extends Dialog {

    public TextView messageView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView confirmButton;
    public View contentView = null;

    /**
     * Views are created here rather than in onCreate so callers can fill them before the dialog is
     * first shown; the themed constructor leaves them all null.
     */
    public NotifyDialog(Context context) {
        this(context, R.style.dialog);
        contentView = View.inflate(context, R.layout.market_detail_notify_dialog, null);
        confirmButton = contentView.findViewById(R.id.tv_know);
        subtitleView = contentView.findViewById(R.id.tv_subtitle);
        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        titleView = contentView.findViewById(R.id.tv_title);
        // Long messages are capped at 500dp and scroll inside the text view instead of growing the
        // dialog.
        messageView.setMaxHeight(AppUtils.dpToPx(500));
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

    }

    public NotifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setConfirmButton(String label, View.OnClickListener listener) {

        // A null label keeps the layout's own button text; the listener is replaced either way,
        // and nothing here dismisses the dialog on tap.
        if (label != null) {
            confirmButton.setText(label);
        }

        confirmButton.setOnClickListener(listener);
    }

    public void setDismissible(boolean dismissible) {
        // Passing true changes nothing, so it cannot undo an earlier false.
        if (!dismissible) {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }

    public void setContent(String title, String subtitle, String value) {
        titleView.setText(title);
        messageView.setText(value);

        // A null or empty subtitle hides its view, so only a real subtitle takes space.
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void show() {
        // Calling show while already visible returns early instead of showing again.
        if (isShowing()) {
            return;
        }

        super.show();
    }

    @Override
    public void dismiss() {
        // dismiss on a hidden dialog returns early, so it can be called repeatedly.
        if (!isShowing()) {
            return;
        }

        super.dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The window matches the parent width and the decor view's 20dp side padding produces the
        // margins.
        getWindow().getDecorView().setPadding(AppUtils.dpToPx(20), 0, AppUtils.dpToPx(20), 0);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
    }

}
