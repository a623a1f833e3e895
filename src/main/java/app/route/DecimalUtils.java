/*
 * Strips trailing zeros and a dangling decimal point from numeric strings.
 */
package app.route;

/**
 * 去掉小数末尾多余的0，以及末尾多余的小数点
 */

public class DecimalUtils {
    public static String trimTrailingZeros(String number) {
        if (number != null && number.indexOf(".") > 0) {
            // "12.500" becomes "12.5"; "3.00" becomes "3.", then "3".
            number = number.replaceAll("0+?$", "");
            number = number.replaceAll("[.]$", "");
        }
        return number;
    }
}
