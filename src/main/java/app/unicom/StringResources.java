/*
 * Holds two fixed string resource ids, read by the login provider and the authenticator.
 */
package app.unicom;

public final class StringResources {
    public static final int dialogStyleRes;
    public static final int protocolTextRes;

    static {
        protocolTextRes = 2131821274;
        dialogStyleRes = 2131821311;
    }
}
