package app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 目标：创建一个全局的
 * 可取消的 waitDialog
 * 不可取消的 waitDialog
 */
@SuppressLint("StaticFieldLeak")
public final class LoadingDialogManager {

    /**
     * One dialog is shared app-wide, and it holds the activity it was built with until a dismiss
     * clears it.
     */
    @Nullable
    public static LoadingDialog waitDialog;

    public static final void showLoading(Activity activity, boolean cancelable) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        // Already showing means no-op, even if cancelable differs or another activity is asking.
        if (waitDialog != null && waitDialog.isShowing()) return;
        // A hidden existing dialog may be bound to an older activity, so a new one is built for
        // the current activity.
        waitDialog = new LoadingDialog(activity);
        waitDialog.setCancelable(cancelable);
        waitDialog.setCanceledOnTouchOutside(cancelable);
        waitDialog.show();
    }

    public static final void dismissLoading(final Activity activity) {
        // The dialog is dismissed even while the activity is finishing, so its window and the
        // activity are released. Once the activity is destroyed the system removes its window,
        // and only the field is cleared.
        if (activity == null) return;

        if (waitDialog != null && !activity.isDestroyed()) {
            waitDialog.dismiss();
        }
        // Cleared so the next show builds a new dialog for the current activity.
        waitDialog = null;
    }

    /**
     * The cancelable setting is not touched here, so the dialog keeps its default or earlier
     * value.
     */
    public static final void showLoadingForFragment(@NotNull Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        boolean showing = waitDialog != null && waitDialog.isShowing();
        if (showing) return;

        waitDialog = new LoadingDialog(activity);

        if (waitDialog != null) {
            waitDialog.show();
        }
    }

    public static final void dismissLoadingForFragment(@NotNull Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) return;

        if (waitDialog != null && !activity.isDestroyed()) {
            waitDialog.dismiss();
        }

        waitDialog = null;
    }
}
