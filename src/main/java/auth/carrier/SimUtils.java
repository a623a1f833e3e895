/*
 * Reads SIM state and the SIM operator code from TelephonyManager and maps that code to the
 * operator key CarrierLogin compares against.
 */
package auth.carrier;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtils {
    public static boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // Only SIM_STATE_READY counts, so absent, locked or unknown SIMs give false.
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    public static String getCarrierCode(Context context){
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator returns the MCC+MNC string; the switch below throws NullPointerException
        // if it is null.
        return mapOperatorToLogin(telephonyManager.getSimOperator());
    }

    public static String mapOperatorToLogin(String code) {
        // Each listed code maps to one of the three keys that CarrierLogin checks.
        switch (code) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return "cm_login";
            case "46001":
            case "46006":
            case "46009":
                return "cu_login";
            case "46003":
            case "46005":
            case "46011":
                return "ct_login";
            default:
                // Any other code, including an empty string, gives "0", which none of
                // CarrierLogin's checks match.
                return "0";
        }
    }
}
