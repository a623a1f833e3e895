/*
 * Wrappers that swap the argument order for Logger: logInfo logs at verbose level, logWarning at
 * info level.
 */
package app.tabs;

import org.jetbrains.annotations.Nullable;

import app.route.Logger;

public final class LogExtensionsKt {
    
    public static final void logInfo(@Nullable String tag, @Nullable String msg) {
        Logger.logVerbose(msg, tag);
    }
    
    public static final void logWarning(@Nullable String tag, @Nullable String msg) {
        Logger.logInfo(msg, tag);
    }
}
