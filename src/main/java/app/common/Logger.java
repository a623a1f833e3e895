/*
 * Two logging styles: static methods take the caller's tag, while the singleton from getInstance
 * writes under TAG and formats with String.format only when arguments are given. The device
 * helpers read ANDROID_ID through the application instance, the OS release, this package's version
 * name and connectivity, returning empty or false when a value is unavailable.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;

import app.ui.BaseApplication;

/**
 * Logging and device facts for the SDK-style code (login, ad tracking): static tag logging, an
 * instance logger with format strings (getInstance()), and the device values those reports carry.
 */
public final class Logger {
    public static final String TAG = "WowsSdk";

    /** What ANDROID_ID looked like when read. */
    public enum AndroidIdState { Normal, Empty, AllZero }

    private static final Logger instance = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return instance;
    }

    public static void log(String tag, String message) {
        // String.valueOf logs a null message as the text null instead of passing null to Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public void info(String format, Object... args) {
        // Without arguments the text is logged as given, so a literal percent sign such as "50%"
        // does not make String.format throw.
        Log.i(TAG, args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    public void warn(String format, Object... args) {
        Log.w(TAG, args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    public void error(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A missing setting comes back as the empty string, never null.
        return id == null ? "" : id;
    }

    public static AndroidIdState getAndroidIdState() {
        String id = getAndroidId();
        if (TextUtils.isEmpty(id)) {
            return AndroidIdState.Empty;
        }
        // Only zeros, of any length, count as AllZero; for example "000" gives AllZero while "0a0"
        // gives Normal.
        return id.matches("0+") ? AndroidIdState.AllZero : AndroidIdState.Normal;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name is returned when the package cannot be looked up.
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
