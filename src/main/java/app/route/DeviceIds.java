/*
 * Device identifiers: build properties read once when the class loads (model, manufacturer and
 * display lower-cased), and the Android ID together with MD5 hashes of it. Each value is cached in
 * a static field after the first non-null result. The three hash getters all hash the same Android
 * ID through AppUtils.md5, each into its own cache field.
 */
package app.route;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

@SuppressLint("DefaultLocale")
public class DeviceIds {
	public static final int sdkInt;
	public static final String board;
	public static final String model;
	public static final String manufacturer;
	public static final String display;

    public static String androidId;
    public static String imeiMd5;
    public static String androidIdMd5;
    public static String androidIdHash;

	static {
		// Runs at class load, so these values stay fixed for the process.
		sdkInt = android.os.Build.VERSION.SDK_INT;
		board = android.os.Build.BOARD;
		model = android.os.Build.MODEL.toLowerCase();
		manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
		display = android.os.Build.DISPLAY.toLowerCase();
	}

	/**
	 * 此处获取的android id 可能为null。
	 */
    public static String getAndroidIdMd5(final Context context) {
        if (androidIdMd5 == null) {
            // A null or empty Android ID hashes to "", which is non-null and therefore stays
            // cached.
            androidIdMd5 = AppUtils.md5(getAndroidId(context.getContentResolver()));
        }
        return androidIdMd5;
    }
    public static String getAndroidIdHash(final Context context) {
        if (androidIdHash == null) {
            androidIdHash = AppUtils.md5(getAndroidId(context.getContentResolver()));
        }
        return androidIdHash;
    }

    public static String getAndroidId(final ContentResolver resolver) {
        try {
            if (androidId == null) {
                // Reads the ANDROID_ID key through Settings.System; a thrown error leaves null,
                // and null is retried on the next call.
                androidId = Settings.System.getString(resolver, Settings.Secure.ANDROID_ID); 
                Logger.logDebug("rita_qoaid", "getAndroidId：" + androidId);
            }
        } catch (Exception e) {
        }
        return androidId;
    }
    public static String getImeiMd5(final Context context) {
        if (imeiMd5 == null && context != null) {
            // Holds the MD5 of the Android ID, like the two getters above; with a null context it
            // returns whatever is cached, possibly null.
            imeiMd5 = AppUtils.md5(getAndroidId(context.getContentResolver()));
            Logger.logDebug("rita_qoaid", "getAndroidImeiMd5: " + imeiMd5);
        }
        return imeiMd5;
    }
}
