/*
 * Holds two color resource ids as compile-time integer constants.
 */
package app.host;

/**
 * 颜色资源id
 */

public final class ColorIds {
    public static final int colorPrimary = 2131100412;
    public static final int colorSecondary = 2131100413;
}
