/*
 * Shows bottom-anchored account dialogs built from a string key and tracks them in one shared map
 * so they can be cancelled by that key later. showDialog builds the dialog view, wraps it in a
 * Dialog and stores it, while dismiss, close and cancel remove the entry and cancel the Dialog.
 * The license and other-login keys also open a stats page in showDialog and end it on removal.
 */
package account.ui3;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.res.StyleIds;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.v.AuthLoginDialog;
import com.qihoo360.accounts.ui.v.BaseDialogView;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;

import app.host.AccountPageHost;

import java.util.Map;

@SuppressWarnings("PMD.LinguisticNaming")
public class DialogManager {

    /**
     * Maps each dialog key to the Dialog last shown for it; showDialog cancels any earlier Dialog
     * for the same key, so there is at most one per key.
     */
    public Map<String, Dialog> dialogs = new androidx.collection.ArrayMap<>();

    public DialogManager() {
    }

    /**
     * Returns the single instance created when SingletonHolder is first loaded, so every caller
     * shares one dialogs map.
     */
    public static DialogManager shared() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static final DialogManager instance = new DialogManager();

        public static DialogManager getInstance() {
            return instance;
        }
    }

    public void dismissView(BaseDialogView view) {
        dismissDialog(view.getKey());
    }

    public void closeView(AccountPageHost accountPageHost, BaseDialogView view) {
        closeDialog(accountPageHost, view.getKey());
    }

    /**
     * Goes through cancelDialog with anim set to true; the stats and removal steps match
     * dismissDialog.
     */
    public void closeDialog(final AccountPageHost fragment, final String dialogKey) {
        cancelDialog(fragment, dialogKey, true);
    }

    @SuppressWarnings("PMD.AvoidPrintStackTrace")
    public void cancelDialog(final AccountPageHost fragment, final String dialogKey,
                             final boolean anim) {
        if (dialogs == null) {
            return;
        }
        switch (dialogKey) {
            case "qihoo_account_license_prompt_view":
                QHStatManager.getInstance().onPageEnd("license_dialog_page");
                break;
            case "qihoo_account_other_login_dialog_view":
                QHStatManager.getInstance().onPageEnd("login_morelogin_page");
                break;
            default:
                // nothing
                break;
        }
        // The entry leaves the map before the Dialog is cancelled, so the map keeps no reference
        // to a cancelled Dialog.
        Dialog dialog = dialogs.get(dialogKey);
        dialogs.remove(dialogKey);
        dialog.cancel();
    }

    public void dismissDialog(final String dialogKey) {
        if (dialogs == null) {
            return;
        }
        switch (dialogKey) {
            case "qihoo_account_license_prompt_view":
                QHStatManager.getInstance().onPageEnd("license_dialog_page");
                break;
            case "qihoo_account_other_login_dialog_view":
                QHStatManager.getInstance().onPageEnd("login_morelogin_page");
                break;
            default:
                // nothing
                break;
        }
        Dialog dialog = dialogs.get(dialogKey);
        dialogs.remove(dialogKey);
        dialog.cancel();
    }

    public View showDialog(final AccountPageHost fragment, final ViewGroup containerView,
                           final String dialogKey, final Bundle args) {
        if (dialogs == null) {
            return null;
        }

        BaseDialogView dialogView = null;

        // Only these three keys produce a view; any other key leaves the map untouched and returns
        // null. The common prompt opens no stats page.
        switch (dialogKey) {
            case "qihoo_account_common_prompt_view":
                dialogView = new CommonPromptDialog(fragment, args);
                break;
            case "qihoo_account_other_login_dialog_view":
                dialogView = new AuthLoginDialog(fragment, args);
                QHStatManager.getInstance().onPageStart("login_morelogin_page");
                break;
            case "qihoo_account_license_prompt_view":
                dialogView = new LicensePromptDialog(fragment, args);
                QHStatManager.getInstance().onPageStart("license_dialog_page");
                break;
            default:
                // nothing
                break;
        }

        if (dialogView != null) {
            // A Dialog already held for this key is cancelled and dropped so the new one takes its
            // place.
            if (dialogs.containsKey(dialogKey)) {
                dialogs.get(dialogKey).cancel();
                dialogs.remove(dialogKey);
            }
            Dialog dialog = new Dialog(fragment.getAppViewActivity(), StyleIds.themeStyle);
            dialog.setCanceledOnTouchOutside(false);
            if (dialog.getWindow() != null) {
                dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            }
            dialog.setContentView(dialogView);
            // The window spans the full screen width and takes the container's current height, for
            // example 1080 wide and 900 high when the container measures 900 pixels.
            final int winWidth = ScreenUtils.getScreenWidth(fragment.getAppViewActivity());
            final int winHeight = containerView.getHeight();
            dialog.getWindow().setLayout(winWidth, winHeight);
            // The Dialog is shown only while the activity is not finishing, but it is stored
            // either way, so a later cancel by key still finds it.
            if (!fragment.getAppViewActivity().isFinishing()) {
                dialog.show();
            }
            dialogs.put(dialogKey, dialog);
        }
        return dialogView;
    }
}
