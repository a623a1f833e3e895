/*
 * Debug logger whose level methods all share one gate and one writer. When AppConfig's SDK flag or
 * debug URL flag is on, a time-stamped line is appended to a log file in the directory above the
 * app's external files directory, and is also printed to standard output when isDebugEnabled
 * allows. The static block turns the SDK flag on if that log file exists at class load, so placing
 * the file enables logging.
 */
package app.route;

import android.text.TextUtils;

import app.config.AppConfig;
import app.ui.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    public static void logDebug(String tag, String content) {
        if (isDebugLoggingEnabled()) {
            writeLog(tag, content);
        }
    }

    public static void logInfo(String tag, String content) {
        if (isDebugLoggingEnabled()) {
            writeLog(tag, content);
        }
    }

    public static void logError(String tag, String content) {
        if (isDebugLoggingEnabled()) {
            writeLog(tag, content);
        }
    }

    public static void logWarning(String tag, String content) {
        if (isDebugLoggingEnabled()) {
            writeLog(tag, content);
        }
    }

    public static void logVerbose(String tag, String content) {
        if (isDebugLoggingEnabled()) {
            writeLog(tag, content);
        }
    }

    /**
     * Only tag and content are written; the throwable is not included.
     */
    public static void logWithThrowable(String tag, String content, Throwable t) {
        if (isDebugLoggingEnabled()) {
            writeLog(tag, content);
        }
    }


    public static boolean isDebugLoggingEnabled() {
        return AppConfig.sdkFlag || AppConfig.debugUrlEnabled;
    }


    //--- 日志输出

    public static boolean isDebugEnabled() {
        // Returns the opposite of AppUtils.isDebuggable for the application; it gates only console
        // printing in writeLog.
        return !AppUtils.isDebuggable(BaseApplication.getInstance());
    }

    public static String currentTime() {
        // A new formatter is made on each call; the output has only hours, minutes and seconds,
        // for example "14:05:09".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(new Date());
    }

    /**
     * 日志文件路径
     */
    public static String filePath() {
        File sdRoot = new File(StoragePathUtil.getStorageDir(2));
        // getStorageDir(2) returns the external files directory (or its internal fallback) with a
        // trailing separator; getParent gives the directory above it, where the log file sits.
        return sdRoot.getParent() + File.separator + "game_sdk.log";
    }

    public static void logToFile(String fn, String line) {
        if (TextUtils.isEmpty(fn)) return;
        File logFile = new File(fn);
        // The file is never created here, so nothing is written until it already exists.
        if (!logFile.exists()) return;
        try {
            try (FileWriter writer = new FileWriter(logFile, true)) {
                // Each entry is followed by "\r\n\n", leaving a blank line between entries.
                writer.write(line + "\r\n\n");
            }
        } catch (IOException ignored) {
        }
    }



    public static void writeLog(String tag, String line) {
        if (isDebugEnabled()) System.out.println(tag + ":" + line);
        String pattern = currentTime() + "<" + tag + ">" + line;
        logToFile(filePath(), pattern);
    }

    static {
        if (!AppConfig.sdkFlag) {
            AppConfig.sdkFlag = new File(filePath()).exists();//日志文件存在时开启日志
        }
    }
}
