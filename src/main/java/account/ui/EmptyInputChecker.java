package account.ui;

import android.content.Context;
import android.text.TextUtils;

import app.host.StringIds;
import app.ui.inflate.ResourceUtils;

public class EmptyInputChecker {

    public static boolean checkNotEmptyName(Context context, String input) {
        boolean result = false;
        if (!TextUtils.isEmpty(input.trim())) {
            result = true;
        } else {
            String msg = ResourceUtils.getString(context, StringIds.emptyNameMsg);
            ToastManager.getInstance().show(context, msg);
        }
        return result;
    }

    public static boolean checkNotEmptyTitle(Context context, String input) {
        boolean result = false;
        if (!TextUtils.isEmpty(input.trim())) {
            result = true;
        } else {
            String msg = ResourceUtils.getString(context, StringIds.emptyTitleMsg);
            ToastManager.getInstance().show(context, msg);
        }
        return result;
    }

    public static boolean checkNotEmptyOr(Context context, String inputMain, boolean hasAlt) {
        boolean result = false;
        if (!TextUtils.isEmpty(inputMain.trim())) {
            result = true;
        } else {
            String msg = ResourceUtils.getString(context, StringIds.emptyMsg);
            String msgAlt = hasAlt ? ResourceUtils.getString(context, StringIds.emptyMsgAlt) : msg;
            ToastManager.getInstance().show(context, msgAlt);
        }
        return result;
    }

    public static boolean checkCaptcha(Context context, String input) {
        return checkNotEmpty(context, input, StringIds.emptyCaptchaMsg);
    }

    public static boolean checkEmsCode(Context context, String input) {
        return checkNotEmpty(context, input, StringIds.emptyEmsCodeMsg);
    }

    public static boolean checkNotEmpty(Context context, String input, int msgId) {
        if (input != null && !TextUtils.isEmpty(input.trim())) {
            return true;
        }
        ToastManager.getInstance().show(context, ResourceUtils.getString(context, msgId));
        return false;
    }
}
