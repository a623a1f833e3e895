/*
 * Holds two fixed drawable resource ids used as the login channel's icons.
 */
package app.unicom;

public final class DrawableResources {
    public static final int dialogBackgroundRes;
    public static final int loginButtonRes;

    static {
        loginButtonRes = 2131230854;
        dialogBackgroundRes = 2131231084;
    }
}
