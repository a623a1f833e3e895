package account.ui;

import android.content.Context;
import android.text.TextUtils;

import app.host.StringIds;
import app.ui.inflate.ResourceUtils;
import com.qihoo360.accounts.base.utils.InputChecker;

public class InputValidator {

    public static final int[][] emailRules = {
            new int[]{0, 0},
    };

    public static boolean checkEmail(Context ctx, String email) {
        return checkRule(ctx, InputChecker.isEmailValid(email), emailRules, StringIds.invalidEmailMsg);
    }

    public static final int[][] phoneRules = {
            new int[]{0, 0},
    };

    public static boolean checkPhone(Context ctx, String phone, String country, String name) {
        int result;
        if("+86".equals(country)) {
            result = InputChecker.isPhoneNumberValid(phone, "");
        } else {
            result = InputChecker.isPhoneNumberValid(phone, name);
        }
        return checkRule(ctx, result, phoneRules, StringIds.invalidPhoneMsg);
    }

    public static boolean isPhoneValid(Context ctx, String phone, String name) {
        return InputChecker.isPhoneNumberValid(phone, name) == 0;
    }

    public static boolean checkNotEmpty(Context context, String input) {
        boolean result = false;
        if (!TextUtils.isEmpty(input.trim())) {
            result = true;
        } else {
            String msg = ResourceUtils.getString(context, StringIds.emptyInputMsg);
            ToastManager.getInstance().show(context, msg);
        }
        return result;
    }


    public static boolean checkRule(Context ctx, int value, int[][] rules, int defMsg) {
        boolean result = false;
        int idx;

        for (idx = 0; idx < rules.length; idx++) {
            if (value == rules[idx][0]) {
                break;
            }
        }

        if (idx < rules.length) {
            if (rules[idx][1] == 0) {
                result = true;
            } else {
                ToastManager.getInstance().show(ctx, ResourceUtils.getString(ctx, rules[idx][1]));
            }
        } else {
            ToastManager.getInstance().show(ctx, ResourceUtils.getString(ctx, defMsg));
        }

        return result;
    }
}
