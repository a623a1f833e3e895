/* Stand-in for the closed 360 accounts SDK (not served by any registry); login area. */
package com.qihoo360.accounts.base.utils;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in: where the account service keeps its files. A package whose account service is turned
 * off has a stop-flag file; a running one marks itself with an in-use file.
 */
public class ServiceFileUtils {
    private static final String STOP_FLAG = "service.stop";
    private static final String INUSE_FLAG = "service.inuse";

    public static String getPath(Context context) {
        // The files folder itself: AccountFileStore opens what it checks here with openFileInput.
        return context.getFilesDir().getAbsolutePath();
    }

    public static File getStopFlagFile(Context context) {
        return new File(getPath(context), STOP_FLAG);
    }

    /** Another package's stop flag, in its data directory. */
    public static File getStopFlagFile(Context context, ResolveInfo resolve) {
        String dataDir = resolve.serviceInfo.applicationInfo.dataDir;
        return new File(new File(dataDir, "files"), STOP_FLAG);
    }

    public static void initInuseFlagFile(Context context) {
        try {
            new File(getPath(context), INUSE_FLAG).createNewFile();
        } catch (IOException ignored) {
        }
    }
}
