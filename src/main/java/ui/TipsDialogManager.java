/*
 * Builds and shows tip pop-ups, image-ad dialogs and a leave-payment confirmation for a
 * BaseActivity. showTipList dispatches on the list size and on each item's type. A type "1" item
 * becomes a NotifyDialog through createTipsDialog, which also stores it in the tipsDialog field. A
 * type "2" item becomes an AdDialog whose click listener later shows whatever tipsDialog holds at
 * that moment. So with two items the tip dialog appears only after the ad is clicked, while a
 * single type "1" item is shown at once.
 */
package ui;

import android.view.View;
import android.widget.TextView;

import com.qihoo.wargame.bean.market.TipsDialog;
import com.qihoo.wg.wows.R;

import app.ui.BaseActivity;
import app.ui.BaseApplication;
import app.widget.CommonAlertDialog;
import app.widget.DialogUtils;
import dialog.AdDialog;
import dialog.NotifyDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TipsDialogManager {
    @Nullable
    public CommonAlertDialog unregisterDialog;
    @Nullable
    public NotifyDialog tipsDialog;

    @Nullable
    public final NotifyDialog createTipsDialog(@NotNull BaseActivity activity, @NotNull TipsDialog tipsDialog, @NotNull String bottomButtonMessage, @NotNull Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(tipsDialog, "tipsDialog");
        Intrinsics.checkNotNullParameter(bottomButtonMessage, "bottomButtonMessage");
        Intrinsics.checkNotNullParameter(action, "action");
        NotifyDialog dialog = new NotifyDialog(activity);
        // Replaces any earlier tip dialog held by this manager; the ad dialog's click listener
        // reads this field.
        this.tipsDialog = dialog;
        dialog.setContent(tipsDialog.getTiptitle(), tipsDialog.getTipsubtitle(), tipsDialog.getTipdesc());
        // The confirm button dismisses the dialog and runs the action only when the tip has no
        // jump value. With a non-empty jump, a tap here does nothing.
        dialog.setConfirmButton(bottomButtonMessage, v -> {
            if (tipsDialog.getJump() == null || tipsDialog.getJump().length() == 0) {
                DialogUtils.dismissSafely(activity, this.tipsDialog);
                action.invoke();
            }
        });
        return this.tipsDialog;
    }

    // Kotlin 默认参数重载
    public static NotifyDialog createTipsDialogWithDefaults(
            TipsDialogManager manager,
            BaseActivity activity,
            TipsDialog tipsDialog,
            String buttonLabel,
            Function0<Unit> action,
            int mask,
            Object marker) {
        // Bit 4 of mask means no label was supplied, so the default label is used. Every caller in
        // showTipList passes 4, so their null label is always replaced.
        if ((mask & 4) != 0) {
            buttonLabel = "我知道了";
        }
        return manager.createTipsDialog(activity, tipsDialog, buttonLabel, action);
    }

    public final void showTipList(@NotNull BaseActivity activity, @Nullable ArrayList<TipsDialog> dialogList) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Null and empty lists are ignored, as are lists of three or more items. Items of any type
        // other than "1" or "2" are skipped.
        if (dialogList == null || dialogList.size() <= 0) {
            return;
        }

        if (dialogList.size() == 2) {
            for (TipsDialog tipsDialog : dialogList) {
                if (Intrinsics.areEqual(tipsDialog.getType(), "1")) {
                    Intrinsics.checkNotNullExpressionValue(tipsDialog, "item");
                    // The tip dialog is created but not shown here; it waits in tipsDialog until
                    // the ad dialog is clicked.
                    createTipsDialogWithDefaults(this, activity, tipsDialog, null, NoopActionFirst.INSTANCE, 4, null);
                } else if (Intrinsics.areEqual(tipsDialog.getType(), "2")) {
                    Intrinsics.checkNotNullExpressionValue(tipsDialog, "item");
                    showTipDialog(activity, tipsDialog);
                }
            }
        } else if (dialogList.size() == 1) {
            Object obj = dialogList.get(0);
            Intrinsics.checkNotNullExpressionValue(obj, "dialogList[0]");
            TipsDialog tipsDialog2 = (TipsDialog) obj;
            if (Intrinsics.areEqual(tipsDialog2.getType(), "1")) {
                DialogUtils.showSafely(activity, createTipsDialogWithDefaults(this, activity, tipsDialog2, null, NoopActionSecond.INSTANCE, 4, null));
            } else if (Intrinsics.areEqual(tipsDialog2.getType(), "2")) {
                showTipDialog(activity, tipsDialog2);
            }
        }
    }

    public final void showUnregisterDialog(@NotNull BaseActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The dialog, its view and its buttons are built only on the first call; later calls show
        // the same dialog again.
        if (this.unregisterDialog == null) {
            this.unregisterDialog = new CommonAlertDialog(activity);
            final View customView = View.inflate(activity, R.layout.dialog_unregister_layout, null);
            TextView titleView = customView.findViewById(R.id.tv_title);
            TextView messageView = customView.findViewById(R.id.tv_message);

            final String titleText = BaseApplication.getInstance().getString(R.string.dialog_pay_confirm_title);
            titleView.setText(titleText);
            final String messageText = BaseApplication.getInstance().getString(R.string.dialog_pay_confirm_tips);
            messageView.setText(messageText);

            CommonAlertDialog current = this.unregisterDialog;
            if (current != null) {
                current.setCustomView(customView);
            }
            CommonAlertDialog currentForLeave = this.unregisterDialog;
            if (currentForLeave != null) {
                // Leaving dismisses the dialog and finishes the activity, while continuing only
                // dismisses it.
                currentForLeave.setPositiveButton("确认离开", v -> {
                    DialogUtils.dismissSafely(activity, this.unregisterDialog);
                    activity.finish();
                });
            }
            CommonAlertDialog currentForContinue = this.unregisterDialog;
            if (currentForContinue != null) {
                currentForContinue.setNegativeButton("继续支付", v -> {
                    DialogUtils.dismissSafely(activity, this.unregisterDialog);
                });
            }
        }
        DialogUtils.showSafely(activity, this.unregisterDialog);
    }

    public final void showTipDialog(BaseActivity activity, TipsDialog tipsDialog) {
        final TipsDialogManager manager = this;
        AdDialog dialog = new AdDialog(activity, tipsDialog);
        // The ad dialog is shown only if its image loaded. Back and outside touches cannot close
        // it.
        dialog.loadImage(it -> {
            Intrinsics.checkNotNullExpressionValue(it, "it");
            if (it) {
                DialogUtils.showSafely(activity, dialog);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                AdDialog.OnAdClickListener listener = (source, view) -> {
                    // A non-null click source shows the tip dialog stored in this manager, which
                    // is the last one createTipsDialog made, if any.
                    if (source != null) {
                        DialogUtils.showSafely(activity, manager.tipsDialog);
                    }
                };
                dialog.setListener(listener);
            }
        });
    }
}
