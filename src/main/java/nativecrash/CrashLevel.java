/*
 * Lists five crash severity values; the enum is marked deprecated.
 */
package nativecrash;

@Deprecated
public enum CrashLevel {
    LEVEL_ONE,

    LEVEL_TWO,

    LEVEL_THREE,

    LEVEL_FOUR,

    LEVEL_FIVE
}
