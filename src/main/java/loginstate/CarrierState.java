package loginstate;

/**
 * What the last carrier pre-login left for the one-tap pages: the token (or masked number) it
 * returned, the operator ("cm_login", "cu_login", "ct_login") and whether it went through the Mob
 * path.
 */
public class CarrierState {
    public static String token;
    public static String operator;
    public static boolean mobile;
}
