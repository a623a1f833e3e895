/*
 * Checks password input, shows a toast through ToastManager when a check fails and returns false
 * so the caller can stop. Both checks turn a numeric result into a message through
 * VALIDATION_CODES and checkCode.
 */
package account.ui;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.base.utils.InputChecker;

import app.host.StringIds;
import app.ui.inflate.ResourceUtils;

/**
 * 用户输入校验提示
 */
public class InputValidator2 {
    /**
     * Code 0 maps to message id 0, which checkCode treats as a pass. Codes 1 to 8 map to their
     * toast messages.
     */
    public static final int[][] VALIDATION_CODES = {
            new int[]{0, 0},
            new int[]{1, StringIds.inputCheckCode1},
            new int[]{2, StringIds.inputCheckCode2},
            new int[]{3, StringIds.inputCheckCode3},
            new int[]{4, StringIds.inputCheckCode4},
            new int[]{5, StringIds.inputCheckCode5},
            new int[]{6, StringIds.inputCheckCode6},
            new int[]{7, StringIds.inputCheckCode7},
            new int[]{8, StringIds.inputCheckCode8},
    };

    /**
     * Searches column 0 for input. A code not in the table toasts resId, a code with a non-zero
     * message id toasts that message, and both return false.
     */
    public static boolean checkCode(Context item, int input, int[][] codeMap, int resId) {
        int i = 0;
        for (; i < codeMap.length; i++) {
            int code = codeMap[i][0];
            if (input == code) {
                break;
            }
        }
        if (i >= codeMap.length) {
            String msg = ResourceUtils.getString(item, resId);
            ToastManager.getInstance().show(item, msg);
            return false;
        }

        if (codeMap[i][1] != 0) {
            String msg = ResourceUtils.getString(item, codeMap[i][1]);
            ToastManager.getInstance().show(item, msg);
            return false;
        }

        return true;
    }

    public static boolean checkPasswordLength(Context item, String password) {
        if (!TextUtils.isEmpty(password)) {
            // check length
            int passwordLength = password.length();
            // Example: "abc12" has length 5, so it is checked as code 1, which toasts
            // inputCheckCode1 and returns false.
            if (passwordLength < 6) {
                return checkCode(item, 1, VALIDATION_CODES, StringIds.inputCheckCode2);
            }
        } else {
            // An empty or null password is checked as code 2.
            return checkCode(item, 2, VALIDATION_CODES, StringIds.inputCheckCode2);
        }
        return true;
    }

    public static boolean checkPasswordFormat(Context item, String password) {
        int code = InputChecker.isPasswordValid(password);
        // Spaces are rejected before the checker's code is used. A code of 0 then passes, and a
        // code missing from the table toasts inputCheckCode1.
        if (!TextUtils.isEmpty(password) && password.contains(" ")) {
            String msg = ResourceUtils.getString(item, StringIds.passwordContainsSpace);
            ToastManager.getInstance().show(item, msg);
            return false;
        }
        return checkCode(item, code, VALIDATION_CODES, StringIds.inputCheckCode1);
    }

}
