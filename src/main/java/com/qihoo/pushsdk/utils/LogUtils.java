/*
 * Sends each message to logcat when setLogcatLog(true) was called, and separately appends a
 * timestamped line to a file when setFileLog(true) was called and a path is known. Both switches
 * start off. The path comes from initFileLog, which uses the app's files directory and fills it
 * only once, or from setFileLogPath, which overrides it at any time. Every level method ends in
 * writeFile.
 */
package com.qihoo.pushsdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The push SDK's log: logcat output when enabled, and optionally a copy of each line appended to a
 * log file.
 */
public class LogUtils {
    public static final String TAG = "QPush";

    private static boolean logcatLog = false;
    private static boolean fileLog = false;
    private static String fileLogPath;

    public static void initFileLog(Context context) {
        if (fileLogPath == null && context != null) {
            // Fills in the default only when no path is set, so a path given earlier through
            // setFileLogPath wins.
            fileLogPath = new File(context.getFilesDir(), "qpush.log").getAbsolutePath();
        }
    }

    public static void setFileLog(boolean enabled) {
        fileLog = enabled;
    }

    public static void setFileLogPath(String path) {
        fileLogPath = path;
    }

    public static void setLogcatLog(boolean enabled) {
        logcatLog = enabled;
    }

    public static void v(String tag, String msg) {
        if (logcatLog) {
            Log.v(tag, String.valueOf(msg));
        }
        writeFile("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        if (logcatLog) {
            Log.d(tag, String.valueOf(msg));
        }
        writeFile("D", tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        // The throwable is appended as its toString, without a stack trace, for example "failed
        // java.io.IOException: x".
        d(tag, msg + " " + tr);
    }

    public static void i(String tag, String msg) {
        if (logcatLog) {
            Log.i(tag, String.valueOf(msg));
        }
        writeFile("I", tag, msg);
    }

    public static void e(String tag, String msg) {
        if (logcatLog) {
            Log.e(tag, String.valueOf(msg));
        }
        writeFile("E", tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logcatLog) {
            Log.e(tag, String.valueOf(msg), tr);
        }
        // Logcat gets the full stack trace, while the file line gets only the throwable's
        // toString.
        writeFile("E", tag, msg + " " + tr);
    }

    /**
     * synchronized so lines from different threads are written one at a time and never interleave
     * within the file.
     */
    private static synchronized void writeFile(String level, String tag, String msg) {
        if (!fileLog || fileLogPath == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
        // Opening in append mode for each line keeps earlier contents. A line reads "timestamp
        // D/QPush: msg". Write failures are dropped, so logging never throws to the caller.
        try (FileWriter writer = new FileWriter(fileLogPath, true)) {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }
}
