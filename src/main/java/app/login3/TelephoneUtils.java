package app.login3;

import android.content.Context;

import auth.carrier.SimUtils;

/**
 * Which carrier can serve a one-tap login on this phone.
 */
public class TelephoneUtils {
    public static final int OPERATOR_CM = 1;
    public static final int OPERATOR_CU = 2;
    public static final int OPERATOR_CT = 3;

    /**
     * Returns -1 when no ready SIM of China Mobile, Unicom or Telecom is in the phone.
     */
    public static int getUsableOperator(Context context) {
        try {
            if (!SimUtils.isSimReady(context)) return -1;
            switch (SimUtils.getCarrierCode(context)) {
                case "cm_login":
                    return OPERATOR_CM;
                case "cu_login":
                    return OPERATOR_CU;
                case "ct_login":
                    return OPERATOR_CT;
                default:
                    return -1;
            }
        } catch (Exception e) {
            return -1;
        }
    }
}
