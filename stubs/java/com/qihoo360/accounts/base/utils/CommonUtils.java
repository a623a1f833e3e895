/* Stand-in for the closed 360 accounts SDK's key helper (not served by any registry). The SDK keeps
 * some strings and its storage key hidden; this stand-in decodes nothing and holds no key. */
package com.qihoo360.accounts.base.utils;

import android.content.Context;

/** Stand-in: hidden strings are not decoded here, so decodeKey refuses and no key is built. */
public class CommonUtils {
    public static String sKey;

    public static void buildKey(Context context) {
    }

    public static String decodeKey(String hidden) {
        throw new UnsupportedOperationException("hidden strings are not decoded by the stand-in");
    }
}
