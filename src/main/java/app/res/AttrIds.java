/*
 * Two attribute resource ids kept as compile-time int constants.
 */
package app.res;

public final class AttrIds {

    public static final int attrFirst = 2130772004;

    public static final int attrSecond = 2130772005;
}
