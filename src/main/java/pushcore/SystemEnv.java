package pushcore;

import android.os.Build;

public class SystemEnv {
    /** Whether a background startService is allowed: only before Android O. */
    public static boolean allowsDirectStart() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }
}
