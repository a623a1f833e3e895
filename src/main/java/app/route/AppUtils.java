/*
 * Static helpers for the app: lazily cached app data (version code and name, channel, qoa id,
 * status bar height, main-thread Handler) kept in public static fields, plus stateless conversions
 * for units, counts, file sizes, URIs, hashes and base64 images. Most lookups go through
 * BaseApplication.getInstance(), so the application object must exist before they are called. A
 * cached field is filled on the first call that gets a non-empty value and reused afterwards,
 * while an empty value is looked up again on the next call. The channel comes from AppSettings
 * first, then the packaged channel reader, then AppConfig, and is written back to AppSettings.
 */
package app.route;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.leon.channel.helper.ChannelReaderUtil;
import com.qihoo.wargame.net.NetStateUtils;

import app.ui.BaseApplication;
import codec.Base64Decoder;
import androidx.core.content.ContextCompat;
import app.config.AppConfig;
import stats.EventReporter;
import app.prefs.AppSettings;
import app.me.MeHistoryStore;
import app.session.LoginManager;
import widget.ToastDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

public class AppUtils {

    /**
     * Caches filled by the getters below; being public they can also be preset or cleared from
     * outside, and a cleared value is fetched again on the next call.
     */
    public static String channel;
    public static String qoaId;
    public static Handler mainHandler;
    public static int statusBarHeight;
    public static String versionCode;
    public static String versionName;

    /**
     * 获取软件版本号
     */
    public static String getVersionCode() {
        // If the package lookup fails the field stays null and the next call retries; a found code
        // such as 42 is cached as "42".
        if (TextUtils.isEmpty(versionCode)) {
            try {
                PackageManager manager = BaseApplication.getInstance().getPackageManager();
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                versionCode = info.versionCode + "";
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionCode;
    }

    /**
     * 获取软件版本名称
     */
    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            try {
                // 获取packagemanager的实例
                PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),
                        0);
                // Concatenating with "" turns a null versionName into the text "null", which is
                // non-empty and so is cached like a real name.
                versionName = packageInfo.versionName + "";
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionName;
    }

    /**
     * 根据类名判断 service 是否在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        // A blank class name or a null context answers false before any system call.
        if (TextUtils.isEmpty(className) || context == null) {
            return false;
        }
        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 running services come back, so a match is only found among those.
        List<RunningServiceInfo> mRuningServiceList = activityManager
                .getRunningServices(100);

        if (mRuningServiceList != null && mRuningServiceList.size() > 0) {

            int mSize = mRuningServiceList.size();
            for (int i = 0; i < mSize; i++) {
                RunningServiceInfo mCurrentRunningService = mRuningServiceList.get(i);
                if (mCurrentRunningService == null) {
                    continue;
                }
                if (mCurrentRunningService.service == null) {
                    continue;
                }
                String mCurrentCompName = mCurrentRunningService.service.getClassName();
                if (TextUtils.isEmpty(mCurrentCompName)) {
                    continue;
                }
                // The match is on the fully qualified class name, e.g. "app.route.SomeService",
                // not the simple name.
                if (mCurrentCompName.equals(className)) {
                    isRunning = true;
                    break;
                }
            }
        } else {
            // 如果可运行的service为空，默认返回true
            isRunning = true;
        }
        // Reached with true either on a match or when the running-service list came back null or
        // empty.
        return isRunning;
    }
    public static String getEmptyString() {
        return "";
    }

    /**
     * Double-checked creation of one Handler on the main looper, so every runnable posted through
     * it, as in showToast, runs on the UI thread.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (AppUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /**
     * 解析URI，获取其中数据。
     * 形如：scheme://host:port/id?type=3&backtype=3&url=xxxx&type=xx
     *
     */
    public static Map<String, String> parseSchemeUri(String uri) {
        String[] urlParts = uri.split("\\?");
        Logger.logDebug("parseSchemeUri", "urlParts的值是：" + Arrays.toString(urlParts));
        if (urlParts.length == 1) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        String[] params = urlParts[1].split("&");
        Logger.logDebug("parseSchemeUri", "params的值是：" + Arrays.toString(params));
        for (String param : params) {
            // Pairs that do not split into exactly two parts are dropped, e.g. "a=b=c", "flag" or
            // "a="; values are not URL-decoded and a later duplicate key overwrites an earlier
            // one.
            String[] keyvalue = param.split("=");
            if (keyvalue.length == 2) {
                map.put(keyvalue[0], keyvalue[1]);
            }
        }
        return map;
    }

    public static String getSessionKey() {
        return SdkInfo.getSessionKey();
    }

    public static String getChannel() {
        // Fast path once a channel has been resolved in this process.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        try {
            channel = AppSettings.getChannel();
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
            if (TextUtils.isEmpty(channel)) {
                // Only reached when settings had no channel; reads the channel packaged with the
                // installed app.
                channel = ChannelReaderUtil.getChannel(BaseApplication.getInstance());
            }
            if (TextUtils.isEmpty(channel)) {
                channel = AppConfig.channelName;
            }
            // Persisting the resolved channel lets later launches return at the settings step.
            AppSettings.setChannel(channel);
        } catch (Throwable e) {
            // Any failure falls back to AppConfig.channelName, and that fallback is not persisted.
            if (TextUtils.isEmpty(channel)) {
                channel = AppConfig.channelName;
            }
        }
        return channel;
    }

    public static void copyToClipboard(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, content);
        cmb.setPrimaryClip(mClipData);
    }

    /**
     * 扩大 view 的点击区域，上下左右各扩大 size 像素
     */
    public static void expandTouchArea(final View view, final int size) {
        // A null view is ignored; a view without a View parent fails on the cast or on post.
        if (view != null) {
            final View parent = (View) view.getParent();
            // Posted to the parent so the hit rect is read after layout has run. Example: hit rect
            // (10,10,60,60) with size 20 becomes (-10,-10,80,80). A parent holds one
            // TouchDelegate, so a later call for another child of the same parent replaces this
            // one.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    view.getHitRect(rect);
                    rect.left -= size;
                    rect.top -= size;
                    rect.right += size;
                    rect.bottom += size;
                    parent.setTouchDelegate(new TouchDelegate(rect, view));
                }
            });
        }
    }

    /**
     * Buckets a count string: 0 or less gives "", 1 to 50 gives "N场", 51 to 99 "50场+", 100 to 499
     * "100场+", 500 to 999 "500场+", 1000 and up "1000场+". For example "75" becomes "50场+".
     */
    public static String formatVenueCount(String spacesCount) {
        if (TextUtils.isEmpty(spacesCount)) {
            return "";
        }
        try {
            int sc = Integer.parseInt(spacesCount);
            if (sc <= 0) {
                spacesCount = "";
            } else if (sc > 0 && sc <= 50) {
                spacesCount = sc + "场";
            } else if (sc >= 51 && sc <= 99) {
                spacesCount = "50场+";
            } else if (sc >= 100 && sc <= 499) {
                spacesCount = "100场+";
            } else if (sc >= 500 && sc <= 999) {
                spacesCount = "500场+";
            } else if (sc >= 1000) {
                spacesCount = "1000场+";
            }
        } catch (Exception e) {
        }
        // Non-numeric input comes back unchanged, because the parse fails before any reassignment
        // and the exception is swallowed.
        return spacesCount;
    }

    public static String getQoaId() {
        // An empty reporter id is not cached, so it is asked for again on the next call.
        if (TextUtils.isEmpty(qoaId)) {
            qoaId = EventReporter.getQoaId();
            Logger.logDebug("rita_qoaid", "M2--------：" + qoaId);
        }
        return qoaId;
    }

    /**
     * 检测系统是否有位置权限
     * 
     */
    public static boolean hasLocationPermission(Context ctx) {
        boolean flag_fine_location = (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        boolean flag_coarse_location = (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        // Either fine or coarse location is enough to answer true.
        return flag_fine_location || flag_coarse_location;
    }

    public static boolean isNetworkAvailable() {
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // False when the connectivity service is missing or there is no active network that
        // reports itself available.
        if (conManager == null) {
            return bisConnFlag;
        }
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null && network.isAvailable()) {
            bisConnFlag = true;
        }
        return bisConnFlag;
    }

    public static String getNetworkType() {
        String netbytes = "0";
        try {
            // The returned digit is the enum constant's ordinal, so it depends on the declaration
            // order of the network-type enum; "0" is returned if the lookup throws.
            int netint = NetStateUtils.getAPNType(BaseApplication.getInstance()).ordinal();
            netbytes = netint + "";
        } catch (Exception e) {

        }
        return netbytes;
    }

    public static String getUserAgent() {
        return SdkInfo.getUserAgent();
    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Reads the debuggable flag from the installed package's manifest; a failed lookup
            // leaves false.
            debuggable = (0 != (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {

        }

        return debuggable;
    }

    /**
     * 判断是否为文件目录
     */
    public static boolean isDirectoryPath(String directoryPath) {
        if (TextUtils.isEmpty(directoryPath)) {
            return false;
        }
        File dir = new File(directoryPath);
        // A missing path, or one that names a plain file, gives false.
        return dir != null && dir.exists() && dir.isDirectory();
    }

    /**
     * 判断是否为文件
     */
    public static boolean isFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File dir = new File(filePath);
        return dir != null && dir.exists() && dir.isFile();
    }

    public static int getScreenWidth(Context context) {
        int width = 0;
        // Both size getters return 0 for a null context or on any error, so callers should treat 0
        // as unknown.
        if (context == null) {
            return width;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            width = outMetrics.widthPixels;
            return width;
        } catch (Throwable e) {

            return width;
        }
    }

    public static int getScreenHeight(Context context) {
        int height = 0;
        if (context == null) {
            return height;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            height = outMetrics.heightPixels;
            return height;
        } catch (Throwable e) {

            return height;
        }
    }

    /**
     * 判断是否在主线程。
     *
     */
    public static boolean isMainThread() {
        // A thread with no looper has myLooper() null, which never equals the main looper, so it
        // counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Convert Dp to Pixel
     */
    public static int dpToPx(float dp) {
        // Uses the application's resources, not a caller's, and truncates: at density 1.5, 3.5dp
        // is 5.25px and returns 5.
        Resources resources = BaseApplication.getInstance().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int)px;
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: at density 3, 100px is 33.33 plus 0.5,
        // which gives 33.
        return (int)(pxValue / scale + 0.5f);
    }

    public static int pxToSp(Context context, float pxValue) {
        // scaledDensity includes the user's font scale, so the same px gives a smaller sp when
        // larger text is chosen.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(pxValue / fontScale + 0.5f);
    }

    public static int getStatusBarHeight(Activity act) {
        // Cached once positive; a null activity before that returns 0.
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        if (act == null) {
            return statusBarHeight;
        }
        Resources resources = act.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resources.getDimensionPixelSize(resourceId);

        // Values under 10 px are treated as unusable and retried via reflection on the internal
        // dimen class; if that fails, the small value is kept, and being above 0 it is then
        // cached.
        if (statusBarHeight < 10) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimens = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int dimenId = Integer.parseInt(field.get(dimens).toString());
                statusBarHeight = act.getResources().getDimensionPixelSize(dimenId);
            } catch (Exception e) {
            }
        }
        Logger.logDebug("getStatusBarHeight", "getStatusBarHeight: 状态栏的高度为：" + statusBarHeight);
        return statusBarHeight;
    }

    public static void applyCustomFont(TextView textView) {
        AssetManager am = textView.getContext().getAssets();
        // The typeface is built from assets on every call; the font file has to be present in the
        // app's assets.
        Typeface typeface = Typeface.createFromAsset(am, "customfont1.ttf");
        textView.setTypeface(typeface);
    }

    /**
     * 取消ViewGroup的onTouchEvent事件，传递MotionEvent.ACTION_CANCEL的触摸事件
     */
    public static void dispatchCancelTouch(ViewGroup listView) {
        // A cancel event at (0,0) stamped now, which makes the group drop any gesture it is
        // tracking, as after a real interrupted touch.
        MotionEvent obtain = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
        listView.dispatchTouchEvent(obtain);
    }

    public static void vibrate(Context context, int amplitude) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // From API 26 the amplitude is used, valid as 1 to 255 or
            // VibrationEffect.DEFAULT_AMPLITUDE; older devices ignore it and vibrate 50 ms at
            // fixed strength. Errors such as an out-of-range amplitude are swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, amplitude));
            } else {
                vibrator.vibrate(50);

            }
        } catch (Exception e) {

        }

    }

    /**
     * 计算字符串的MD5值，返回小写十六进制字符串
     */
    public static String md5(String strSrc) {
        // Empty input returns "" rather than the hash of the empty string.
        if (TextUtils.isEmpty(strSrc)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash is of those bytes.
            md.update(strSrc.getBytes());
            byte[] digest = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < digest.length; offset++) {
                i = digest[offset];
                // Turns the signed byte into 0 to 255, e.g. -1 becomes 255, which prints "ff".
                if (i < 0) {
                    i += 256;
                }
                // Pads single-digit values, e.g. 10 becomes "0a", so the result is always 32 hex
                // characters.
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {

            return "";
        }
    }

    /**
     * url解码
     * 
     */
    public static String decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The one-argument decode uses the platform default charset and turns '+' into a space.
        return URLDecoder.decode(url);
    }

    /**
     * The URL as it is opened: trimmed, "" for null.
     */
    public static String formatUrl(String url) {
        return url == null ? "" : url.trim();
    }

    /**
     * Reports an opened page URL to the statistics, as event "reportUrl" with parameter "url".
     */
    public static void reportUrl(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("url", formatUrl(url));
        EventReporter.onEvent("reportUrl", params);
    }

    /**
     * 将base64字符串保存为图片
     */
    public static boolean saveBase64Image(String base64, String fileName) {
        // Any failure, including bad base64 or an unwritable path, is logged and gives false.
        boolean isSuccessSaveImg = false;
        if (TextUtils.isEmpty(base64) || TextUtils.isEmpty(fileName))
            return false;
        try {
            // Only png and jpg data-URL prefixes are stripped; any other prefix is passed to the
            // decoder as it stands.
            base64 = base64.replaceAll("data:image/png;base64,", "");
            base64 = base64.replaceAll("data:image/jpg;base64,", "");

            Base64Decoder base64Decoder = new Base64Decoder();
            byte[] buffer = base64Decoder.decode(base64);
            // Overwrites an existing file; the parent directory must already exist.
            try (FileOutputStream out = new FileOutputStream(fileName)) {
                out.write(buffer);
            }
            isSuccessSaveImg = true;
        } catch (Throwable e) {
            Logger.logError("tag_img", "saveBase64Image error=" + e.toString());
        }

        return isSuccessSaveImg;
    }

    /**
     * base64字符串转Bitmap
     */
    public static Bitmap base64StringToBitmap(String base64) {
        // Returns null for empty input, empty decoded bytes, bytes BitmapFactory cannot decode, or
        // any thrown error.
        Bitmap bitmap = null;

        if (TextUtils.isEmpty(base64))
            return bitmap;
        try {
            base64 = base64.replaceAll("data:image/png;base64,", "");
            base64 = base64.replaceAll("data:image/jpg;base64,", "");

            Base64Decoder base64Decoder = new Base64Decoder();
            byte[] buffer = base64Decoder.decode(base64);

            if (buffer != null && buffer.length > 0) {
                bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            }

        } catch (Throwable e) {
            Logger.logError("tag_img", "base64StringToBitmap error=" + e.toString());

        }
        return bitmap;
    }

    public static String getPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }

    /**
     * uuid 为当前登录账户时，返回当前用户的 wg_id，否则返回 null。
     */
    public static String getCurrentUuId(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        // Only the logged-in account's own uuid maps to a wg_id, read from the stored profile
        // data; every other uuid gives null.
        if (uuid.equals(LoginManager.getInstance().getAccountId()) && MeHistoryStore.loadMeData() != null
                && MeHistoryStore.loadMeData().currentUserInfo != null) {
            return MeHistoryStore.loadMeData().currentUserInfo.wg_id;
        }
        return null;
    }

    /**
     * 在主线程显示toast弹窗
     */
    public static void showToast(final Context context, final String title, final String message) {
        // Skipped only when both title and message are empty; one of them may be empty.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
            return;
        }
        if (context == null) {
            return;
        }
        // The finishing check happens at call time; the dialog is built later on the main thread
        // via getMainHandler().
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastDialog toastDialog = new ToastDialog(context);
                toastDialog.show();
                toastDialog.setTitle(title);
                toastDialog.setMessage(message);
            }
        });
    }

    /**
     * Binary units with one decimal: 1536 gives "1.5K", 1048576 gives "1.0M". String.format uses
     * the default locale, so the decimal mark can be a comma.
     */
    public static String formatFileSize(long fileS) {// 转换文件大小
        if (fileS < 1024) {
            return fileS + "B";
        }
        float kb = fileS / 1024.0f;
        if (kb < 1024.0f) {
            return String.format("%.1fK", kb);
        }
        float mb = kb / 1024.0f;
        if (mb < 1024.0f) {
            return String.format("%.1fM", mb);
        }
        return String.format("%.1fG", mb / 1024.0f);
    }

    /**
     * Same steps as formatFileSize with two decimals: 1536 gives "1.50K".
     */
    public static String formatFileSizePrecise(long fileS) {// 转换文件大小
        if (fileS < 1024) {
            return fileS + "B";
        }
        float kb = fileS / 1024.0f;
        if (kb < 1024.0f) {
            return String.format("%.2fK", kb);
        }
        float mb = kb / 1024.0f;
        if (mb < 1024.0f) {
            return String.format("%.2fM", mb);
        }
        return String.format("%.2fG", mb / 1024.0f);
    }

    public static double roundDouble(double d, int number) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 rounds to 2.67 at two
        // places, because its stored value is slightly below 2.675.
        return new BigDecimal(d).setScale(number, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static float roundFloat(float f, int number) {
        return new BigDecimal(f).setScale(number, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Rounds to the given scale and then intValue drops the fraction: roundToInt(2.6f, 0) is 3 but
     * roundToInt(2.6f, 1) is 2.
     */
    public static int roundToInt(float f, int number) {
        return new BigDecimal(f).setScale(number, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public static String getStringById(int id) {
        Context context = BaseApplication.getInstance();
        Resources resources = context.getResources();
        return resources.getString(id);
    }

    /**
     * 1万 - 1000万以下保留两位小数，单位万；1000万 - 1亿以下保留两位小数，单位千万；1亿及以上保留两位小数，单位亿。
     */
    public static String formatLargeNumber(int number) {
        // 12345 gives "1.23万"; 15000000 gives "1.5千万", since the float text drops the trailing
        // zero. Numbers below 10000, negatives included, are returned as plain digits.
        if (number >= 10000 && number < 10000000) {
            float rate = 10000;
            return roundFloat(number * 1.f / rate, 2) + "万";
        } else if (number >= 10000000 && number < 100000000) {
            float rate = 10000000;
            return roundFloat(number * 1.f / rate, 2) + "千万";
        } else if (number >= 100000000) {
            float rate = 100000000;
            return roundFloat(number * 1.f / rate, 2) + "亿";
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * 角标显示最多3位数，大于3位数显示999+
     */
    public static String formatBadgeCount(String badgeCount) {
        // Negative counts become "0", counts above 999 become "999+", "007" becomes "7", and
        // non-numeric text is returned unchanged.
        if (TextUtils.isEmpty(badgeCount)) {
            return "";
        }
        try {
            int count = Integer.parseInt(badgeCount);
            if (count < 0) {
                badgeCount = String.valueOf(0);
            } else if (count > 999) {
                badgeCount = "999+";
            } else {
                badgeCount = count + "";
            }
        } catch (Exception e) {

        }
        return badgeCount;
    }

    public static Activity getActivity(Context context) {
        // Unwraps the ContextWrapper chain until an Activity is found; a chain that ends in a
        // non-wrapper base context, as an Application's does, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 读取assets文件内容，各行直接拼接（不保留换行符）
     */
    public static String readAssetFile(String fname, Context mcontext) {
        // Null for a blank name or null context; on an IOException, the text read so far is
        // returned, which can be "".
        if (TextUtils.isEmpty(fname) || mcontext == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assets = mcontext.getAssets();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(fname)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            }
        } catch (IOException e) {
        }
        return builder.toString();
    }
}
