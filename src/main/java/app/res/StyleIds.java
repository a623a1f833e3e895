/*
 * One style resource id kept as a compile-time int constant.
 */
package app.res;

public final class StyleIds {

    public static final int themeStyle = 2131887259;
}
