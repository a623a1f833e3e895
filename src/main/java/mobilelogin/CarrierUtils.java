/*
 * Maps the SIM's operator code, read through TelephonyManager, to one of three login channel
 * names, or to "0" when the code is not listed.
 */
package mobilelogin;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CarrierUtils {

    public static String getCarrierType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorType = telephonyManager.getSimOperator();
        return carrierFromOperatorCode(operatorType);
    }

    public static String carrierFromOperatorCode(String operatorCode) {
        String carrier;
        // Switching on a String needs it to be non-null, since a null operatorCode throws
        // NullPointerException here.
        switch (operatorCode) {
            case "46003":
            case "46005":
            case "46011":
                carrier = "ct_login";
                break;
            case "46006":
            case "46001":
            case "46009":
                carrier = "cu_login";
                break;
            case "46004":
            case "46002":
            case "46007":
            case "46000":
                carrier = "cm_login";
                break;
            default:
                // Any code not listed above returns "0"; OneMobPreLogin's carrier switches then
                // send no per-carrier event.
                carrier = "0";
                break;
        }
        return carrier;
    }
}
