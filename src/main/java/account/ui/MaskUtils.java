/*
 * Masks phone numbers and email addresses for display. maskPhone changes only strings made of an
 * optional "+" followed by digits. It keeps the first and last three digits of an 11-digit number
 * (optionally "+86"-prefixed) and masks the middle third of any other digit string. maskEmail
 * keeps the first and last word characters before the rest and replaces those between with "***".
 */
package account.ui;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaskUtils {

    /**
     * @param phone String
     * @return String
     */
    public static String maskPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            String in = "^[\\+]?[0-9]*$";
            Pattern inp = Pattern.compile(in);
            Matcher inm = inp.matcher(phone);
            // Strings with anything other than a leading "+" and digits are returned unchanged.
            if (inm.matches()) {
                String expression;
                // 支持86手机号
                if (phone.startsWith("+")) {
                    expression = "^\\+86[0-9]{11}$";
                } else {
                    expression = "^[0-9]{11}$";
                }
                Pattern p = Pattern.compile(expression);
                Matcher m = p.matcher(phone);
                if (m.matches()) {
                    StringBuilder sb = new StringBuilder();
                    if (phone.startsWith("+")) {
                        sb.append("+86");
                        phone = phone.substring(3);
                    }
                    // Example: "13812345678" becomes "138*****678". "+8613812345678" has "+86"
                    // stripped first and then re-added, giving "+86138*****678".
                    sb.append(phone.substring(0, 3));
                    sb.append("*****");
                    sb.append(phone.substring(phone.length() - 3));
                    phone = sb.toString();
                } else {
                    boolean hasPlus = phone.startsWith("+");
                    if (hasPlus) {
                        phone = phone.substring(1);
                    }
                    int viewMax = 2;
                    int phoneLenth = phone.length();
                    // One third of the digits is kept at each end. Example: "123456789" has length
                    // 9, so 3 digits are kept at each end. end is 3, and the inclusive loop writes
                    // 4 stars, giving "123****789".
                    int uiShowLenth = phoneLenth / 3;
                    int start = phoneLenth - uiShowLenth;
                    int end = phoneLenth - uiShowLenth * viewMax;
                    StringBuilder sb = new StringBuilder();
                    if (hasPlus) {
                        sb.append("+");
                    }
                    sb.append(phone.substring(0, uiShowLenth));
                    // The loop runs end + 1 times, so even "12" (keep 0) comes out as "***".
                    for (int i = 0; i <= end; i++) {
                        sb.append("*");
                    }
                    sb.append(phone.substring(start));
                    phone = sb.toString();
                }
            }
        } else {
            phone = "";
        }
        return phone;
    }

    /**
     * @param mail String
     * @return String
     */
    public static String maskEmail(String mail) {
        // Example: "abcd@xy" becomes "a***d@xy". A single-character string does not match and is
        // returned unchanged, while a null mail throws NullPointerException.
        return mail.replaceAll("(\\w)[^@]*(\\w)(.*)", "$1***$2$3");
    }
}
