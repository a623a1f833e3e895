/* Stand-in for the closed 360 accounts SDK (not served by any registry); login area. */
package com.qihoo360.accounts.base.utils;

import java.io.Closeable;

/** Stand-in: closes a stream and ignores the error. */
public class IoStreamUtils {
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
