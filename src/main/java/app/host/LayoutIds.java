/*
 * Holds one layout resource id as a compile-time integer constant.
 */
package app.host;

/**
 * layout资源id
 */

public final class LayoutIds {
    public static final int layoutId = 2131558802;
}
