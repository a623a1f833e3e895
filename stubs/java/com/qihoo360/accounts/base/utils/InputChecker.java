/* Stand-in for the accounts SDK's input checks (closed SDK, not served). */
package com.qihoo360.accounts.base.utils;

import android.text.TextUtils;

/**
 * Stand-in: plain format checks. Each returns 0 when the input is fine, else a code:
 * 1 wrong format (or a password shorter than 6), 2 empty, 3 a password longer than 20.
 */
public class InputChecker {
    public static final String CN_MOBILE_PATTERN = "\\s*1[0-9]{10}";

    public static int isEmailValid(String email) {
        if (TextUtils.isEmpty(email)) {
            return 2;
        }
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? 0 : 1;
    }

    /** An empty pattern means a mainland mobile number. */
    public static int isPhoneNumberValid(String phone, String pattern) {
        if (TextUtils.isEmpty(phone)) {
            return 2;
        }
        String p = TextUtils.isEmpty(pattern) ? CN_MOBILE_PATTERN : pattern;
        return phone.matches(p) ? 0 : 1;
    }

    public static int isPasswordValid(String password) {
        if (TextUtils.isEmpty(password)) {
            return 2;
        }
        if (password.length() < 6) {
            return 1;
        }
        return password.length() > 20 ? 3 : 0;
    }
}
