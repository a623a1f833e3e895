/*
 * Shows short, centred toasts with custom layouts through the application instance. showToast
 * drops empty messages and moves calls from other threads onto the main handler, while the other
 * methods show the toast at once on the calling thread.
 */
package app.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.route.AppUtils;
import app.ui.BaseApplication;

import com.qihoo.wg.wows.R;

public class ToastUtils {

    public static void showToast(final String msg) {
        if(TextUtils.isEmpty(msg)) {
            return;
        }
        // Toasts are shown from the main thread. From any other thread the message is posted, and
        // showToastDirect displays it on the next pass of the main loop.
        if(AppUtils.isMainThread()) {
            showLayoutToast(msg);
        } else {
            AppUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToastDirect(msg);
                }
            });
        }
    }

    public static void showToastResource(int stringRes) {
        // Resolves the string against the application, so the empty check in showToast also
        // applies to resource text.
        ToastUtils.showToast(BaseApplication.getInstance().getString(stringRes));
    }

    public static void showToastDirect(String msg) {
        showLayoutToast(msg);
    }

    public static void showLayoutToast(String msg) {
        // There is no empty or thread check here, so callers must already be on the main thread.
        Toast toast = new Toast(BaseApplication.getInstance());
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = View.inflate(BaseApplication.getInstance(), R.layout.my_toast_layout, null);
        TextView text = view.findViewById(R.id.message);
        text.setText(msg);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showAiToast(String msg) {
        Toast toast = new Toast(BaseApplication.getInstance());
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = View.inflate(BaseApplication.getInstance(), R.layout.toast_ai_message_layout, null);
        TextView text = view.findViewById(R.id.message);
        text.setText(msg);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
