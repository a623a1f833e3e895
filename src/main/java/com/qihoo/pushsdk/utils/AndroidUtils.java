/*
 * Static helpers for an Android push client that identify the device and inspect its runtime
 * state. getUniqueDeviceId resolves a persistent device ID from system settings, then
 * SharedPreferences, then a file on external storage. When none of these is usable, it builds an
 * ID from getDeviceM2 plus a base-32 time value and writes it back to all three stores. The other
 * methods query the ActivityManager, PackageManager, ConnectivityManager,
 * NotificationManager/AppOpsManager and PowerManager services, and use reflection on the
 * manufacturer push manager classes; most failures are passed to QDasManager.onError instead of
 * being thrown. The only mutable state is the process name cached in sProcessName.
 */
package com.qihoo.pushsdk.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.hmspush.HmsPushManager;
import com.velvarix.MiuiPushManager;
import com.taldalor.TaldaLorManager;
import com.qihoo.manufacturer.PushMangerFactory;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.qdas.QDasManager;
import com.qihoo360.ld.sdk.LDSdk;
import com.vpush.VPushManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class AndroidUtils {

    private static final String TAG = "AndroidUtils";
    /**
     * isBadM2 rejects this M2 value, ignoring case. getDeviceM2 replaces a cached or migrated M2
     * equal to it with a fresh random one.
     */
    private static final String BAD_M2 = "1E4A1B03D1B6CD8A174A826F76E009F4";
    
    /**
     * Symbols for bases up to 36, indexed by digit value. toOtherBaseString picks digits[value %
     * base], so base 32 uses '0'..'9' then 'A'..'V' (index 31).
     */
    private static final char[] digits = {
        '0' , '1' , '2' , '3' , '4' , '5' ,
        '6' , '7' , '8' , '9' , 'A' , 'B' ,
        'C' , 'D' , 'E' , 'F' , 'G' , 'H' ,
        'I' , 'J' , 'K' , 'L' , 'M' , 'N' ,
        'O' , 'P' , 'Q' , 'R' , 'S' , 'T' ,
        'U' , 'V' , 'W' , 'X' , 'Y' , 'Z'
    };
    
    /**
     * Name of the legacy SharedPreferences file that getOldM2 reads the previous M2 from, under
     * M2_KEY.
     */
    private static final String DEVICE_INFO_KEY = "82CFE0C35829BE9D67E08925EC816654";
    
    private static final String M2_KEY = "item1";
    
    private static final String ANDROID_ID = "qpush_android_id";

    /**
     * Labels returned by getDetailNetworkType.
     */
    private static final String TYPE_MOBILE = "mobile";
    private static final String TYPE_WIFI = "wifi";
    private static final String TYPE_4G = "4g";
    private static final String TYPE_3G = "3g";
    private static final String TYPE_2G = "2g";
    private static final String TYPE_UNKNOWN = "unknown";
    private static final String TYPE_DISCONNECTED = "disconnected";

    /**
     * Codes returned by getDetailNetworkTypeCode. Each non-zero code is a distinct bit (1, 2, 4,
     * 8), and 0 means unknown or not connected.
     */
    private static final int TYPE_UNKNOWN_CODE = 0;
    private static final int TYPE_WIFI_CODE = 1;
    private static final int TYPE_2G_CODE = 1<<1;
    private static final int TYPE_3G_CODE = 1<<2;
    private static final int TYPE_4G_CODE = 1<<3;

    /**
     * Set by getProcessName on its first successful lookup. Once non-null, it is returned for
     * every later call, whatever pid is passed.
     */
    private static String sProcessName=null;
    /**
     * 获取策略：
     * 1.先通过Settings.System获取，
     * 2.再从SharedPreferences获取，再找SD卡上的ID文件
     * 3.如果还没有，重新生成并保存至SharedPreferences、Settings中及文件中
     */
    @SuppressWarnings("deprecation")
    public synchronized static String getUniqueDeviceId(final Context ctx) {
        // All three candidates are read first. The branches below then take them in priority
        // order: settings, preferences, file.
        final String settingId = Settings.System.getString(ctx.getContentResolver(), ctx.getPackageName());
        final String spFileId = SharePreferenceUtils.getInstance(ctx).getUniqueDeviceId();
        final String sdFileId = FileUtils.readUIDFromFile(FileUtils.getIDFileSdcardPath());
        
        if (!TextUtils.isEmpty(settingId)) {
            return settingId;
        } else {
            // Settings is empty here. A preferences ID is copied back into Settings, so the next
            // call returns at the first check.
            if (TextUtils.isEmpty(settingId) && !TextUtils.isEmpty(spFileId)) {
                saveIdToSettings(ctx, spFileId);
                return spFileId;
            } else if (TextUtils.isEmpty(settingId) && TextUtils.isEmpty(spFileId) && 
                    !TextUtils.isEmpty(sdFileId) && sdFileId.length() == 41) {
                // A file ID is used only when it is exactly 41 characters long. It is restored
                // into both Settings and preferences so that later calls stop at an earlier
                // branch.
                saveIdToSettings(ctx, sdFileId);
                SharePreferenceUtils.getInstance(ctx).setUniqueDeviceId(sdFileId);
                return sdFileId;
            } else {
                // No usable stored ID, so a new one is generated and saved. The file write runs on
                // a background thread, so this ID can be returned before the file exists.
                String id = yieldUniqueDeviceId(ctx);
                asyncSaveID(ctx, id);
                return id;
            }
        }
    }
    
    /**
     * Reads the ro.serialno system property through reflection on the hidden
     * SystemProperties.get(String). Any reflection or access failure leaves the empty string.
     */
    public static String getDeviceSerial() {
        String serial = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception ignore) {
        }
        return serial;
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceInfo() {
        // Builds "brand|model|display|SDK level|push SDK version". The brand is replaced by
        // "GOOGLE" only when PushMangerFactory.isUseFCM and the stored getSupportFCMPush flag are
        // both true.
        String manufacturerModel = android.os.Build.BRAND;
        if (PushMangerFactory.isUseFCM(AppContext.getContext()) && SharePreferenceUtils.getInstance(AppContext.getContext()).getSupportFCMPush()) {
            manufacturerModel = "GOOGLE";
        }
        String phoneName = Build.MODEL;
        String version = Build.DISPLAY;
        String sdkVersion = PushClientConfig.getSDKVersion();
        return manufacturerModel + "|" + phoneName + "|" + version + "|" + Build.VERSION.SDK + "|" + sdkVersion;
    }

    /**
     * Stores the ID in Settings.System with the app's package name as the key, which is the same
     * key getUniqueDeviceId reads. Writing system settings can fail without the needed permission,
     * so any Throwable is reported and the ID still lives in the other stores.
     */
    private static void saveIdToSettings(Context ctx, String id) {
        try {
            Settings.System.putString(ctx.getContentResolver(), ctx.getPackageName(), id);
        } catch (Throwable throwable) {
            QDasManager.onError(ctx, throwable, "error_qihoo");
        }
    }

    /**
     * Writes on a new thread so callers do not wait on storage I/O. Errors are dropped, so a
     * failed write simply leaves the file absent or stale for later lookups.
     */
    private static void saveIdToSdcard(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = FileUtils.getIDFileSdcardPath();
                    FileUtils.saveUIDtoFile(path, id);
                } catch (Throwable throwable) {
                    
                }
            }
        }).start();
    }

    /**
     * The ID is the device M2 followed by a lowercase base-32 time value. A null context gives the
     * empty string.
     */
    private static String yieldUniqueDeviceId(final Context context) {
        if (context == null) {
            return "";
        }
        String value = getDeviceM2(context);

        // The current millis plus a random 0..999999 spreads out values made in the same
        // millisecond. Example: toOtherBaseString(100, 32) traces 100 % 32 = 4, then 3, giving
        // "34".
        String id = toOtherBaseString(System.currentTimeMillis() + new Random().nextInt(1000000), 32).toLowerCase();
        value += id;
        return value;
    }
    
    /**
     * Preferences and Settings are written on the calling thread. Only the file write in
     * saveIdToSdcard is deferred to a background thread.
     */
    private static void asyncSaveID(final Context ctx, final String value) {
        SharePreferenceUtils.getInstance(ctx).setUniqueDeviceId(value);
        saveIdToSettings(ctx, value);
        saveIdToSdcard(value);
    }

    /**
     * Returns a uniform value in [min, max], inclusive. Example: randInt(3, 5) draws nextInt(3) in
     * 0..2 and adds 3. If max < min, or the span overflows int and turns negative, nextInt throws
     * IllegalArgumentException.
     */
    public static int randInt(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }

    /**
     * Renders num in the given base, most significant digit first. The base is bounded by the
     * 36-entry digits table. Digits fill a 32-char buffer from the end backwards, and charPos
     * marks where the written part begins.
     */
    public static String toOtherBaseString(long num, int base) {
        long unum;
        if (num < 0) {
            // Adding 2 * 0x7fffffff + 2, which is 2^32, reads a negative 32-bit value as unsigned.
            // Example: -1 becomes 4294967295, which in base 32 is "3VVVVVV" (3 * 32^6 plus six
            // digits of 31).
            num = ((long) 2 * 0x7fffffff) + num + 2;
        }
        unum = num;
        int charPos = 32;
        char[] buf = new char[32];

        // The loop emits every digit except the most significant. The statement after it emits
        // that last digit, so an input of 0 still yields "0".
        while (unum / base > 0) {
            buf[--charPos] = digits[(int) (unum % base)];
            unum /= base;
        }
        buf[--charPos] = digits[(int) (unum % base)];
        return new String(buf, charPos, (32 - charPos));
    }

    /**
     * Uses the M2 cached in preferences when it is present and not the rejected value. Otherwise
     * it migrates the legacy value from getOldM2. If that is also empty or rejected, it derives a
     * new value as a double MD5 of a random UUID with its dashes removed. The chosen value is
     * cached, so later calls return at the first check.
     */
    public static String getDeviceM2(Context context) {
        String m2 = SharePreferenceUtils.getInstance(context).getSharedPreKeyDeviceM2();
        if(!TextUtils.isEmpty(m2) && !isBadM2(m2)) {
            return m2;
        }
        m2 = getOldM2(context);
        if(TextUtils.isEmpty(m2) || isBadM2(m2)) {
            m2 = MD5Util.getMD5code(MD5Util.getMD5code(UUID.randomUUID().toString().replace("-", "")));
        }
        SharePreferenceUtils.getInstance(context).setSharedPreKeyDeviceM2(m2);
        return m2;
    }

    /**
     * Reads the M2 from the legacy preferences file and blanks it there with a blocking commit, so
     * a later read finds it empty. Returns the empty string when the value is absent, or null if
     * reading throws.
     */
    public static String getOldM2(Context context) {
        String m2 = null;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(DEVICE_INFO_KEY, Context.MODE_PRIVATE);
            m2 = sharedPreferences.getString(M2_KEY, "");
            if(!TextUtils.isEmpty(m2)) {
                sharedPreferences.edit().putString(M2_KEY, "").commit();
            }
        } catch (Exception e) {
        }
        return m2;
    }

    /**
     * Compares case-insensitively against BAD_M2. A null argument throws NullPointerException at
     * toLowerCase, so callers test for emptiness first, as getDeviceM2 does.
     */
    public static boolean isBadM2(String m2) {
        m2 = m2.toLowerCase();
        String badM2 = BAD_M2.toLowerCase();
        if(badM2.equals(m2)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the value cached in preferences when it is non-empty. A failure while reading the
     * cache is reported and falls through to fetching from LDSdk.getAndroidId, whose result is
     * then cached. An Exception during the fetch or the save yields the empty string.
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = SharePreferenceUtils.getInstance(context).getSharedPreKeyAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
        } catch (Throwable throwable) {
            QDasManager.onError(context, throwable, "error_qihoo");
        }
        try{
            String androidId = LDSdk.getAndroidId();
            SharePreferenceUtils.getInstance(context).setSharedPreKeyAndroidId(androidId);
            return androidId;
        }catch (Exception exception) {
            return "";
        }
    }

    /**
     * True when at least one activity in the caller's own package resolves for this explicit
     * component. The class name must be fully qualified because it is set as the component class.
     */
    public static boolean isActivityExisted(String className, Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), className);
        if (context.getPackageManager().queryIntentActivities(intent,0).size() == 0)
            return false;
        else
            return true;
    }
    
    public static String getPhoneModel(){
        String phone_model = android.os.Build.MODEL;
        return TextUtils.isEmpty(phone_model) ? "UNKNOWN" : phone_model;
    }

    /**
     * /proc/self/cmdline holds NUL-separated arguments, so readLine returns the name with NUL
     * padding. String.trim strips that padding because it removes characters up to U+0020. Returns
     * null when the file is empty or reading fails.
     */
    public static String getCurrentProcessName() {
        String currentProcessName;
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/self/cmdline"));
            currentProcessName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(currentProcessName)) {
                currentProcessName = currentProcessName.trim();
            }
        } catch (Exception ex) {
            // ignore
            currentProcessName = null;
        } finally {
            // The reader is closed in finally so the file handle is released even when reading
            // throws.
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException closeException) {
                }
            }
        }
        return currentProcessName;
    }

    /**
     * Searches the running app processes for pid and caches the match in sProcessName; the last
     * matching entry wins. A null or empty list, or no match, returns null without caching
     * anything, so the system query repeats on the next call.
     */
    public static String getProcessName(Context context, int pid) {
        if(sProcessName!=null){
            return sProcessName;
        }
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningAppProcesses;
        runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.size() == 0) {
            sProcessName = null;
            return sProcessName;
        }
        for (RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo == null) {
                continue;
            }
            if (processInfo.pid == pid) {
                sProcessName = processInfo.processName;
            }
        }
        return sProcessName;
    }

    /**
     * The default process of an app is named after its package, while components declared with
     * android:process run under other names. This is therefore false in secondary processes, and
     * also when getProcessName finds nothing.
     */
    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(AndroidUtils.getProcessName(context, android.os.Process.myPid()), context.getPackageName());
    }

    /**
     * Get app meta string value.
     *
     * @param key meta key
     */
    public static String getMetaData(Context context, String key) {
        // Returns the manifest meta-data value through String.valueOf, so numeric or boolean
        // entries come back as text; for example, 123 becomes "123". A missing key, a missing
        // bundle or a failure gives the empty string.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                Object mValues = applicationInfo.metaData.get(key);
                if (mValues != null) {
                    return String.valueOf(mValues);
                }
            }
        } catch (Exception e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
        return "";
    }

    /**
     * Matches process names exactly and case-sensitively against every visible running app
     * process. The whole list is scanned even after a hit.
     */
    public static boolean isProcessRunning(Context context,String kPtypPackageName) {
        boolean running=false;
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProccess = myManager.getRunningAppProcesses();
        for (int i = 0; i < runningProccess.size(); i++)
        {
            if (runningProccess.get(i).processName.equals(kPtypPackageName))
            {
                running=true;
            }
        }
        return running;
    }

    /**
     * Classifies the active network. It returns wifi, a mobile generation, plain mobile, unknown
     * for other transports, or disconnected when nothing is connected, the context is null or a
     * lookup throws.
     */
    public static String getDetailNetworkType(Context context) {
        if (context == null) {
            return TYPE_DISCONNECTED;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                int type = netInfo.getType();
                switch (type) {
                    case ConnectivityManager.TYPE_WIFI:
                        return TYPE_WIFI;
                    case ConnectivityManager.TYPE_MOBILE:
                        // The lowercased subtype name is tested in the order 2G, 3G, 4G. For
                        // example, "HSPA+" becomes "hspa+" and matches 3G, "LTE" matches 4G, and
                        // an unlisted mobile subtype falls back to TYPE_MOBILE.
                        String subtypeName = netInfo.getSubtypeName().toLowerCase(Locale.getDefault());
                        if (subtypeName.contains("gsm") || subtypeName.contains("gprs") || subtypeName.contains("edge")) {
                            return TYPE_2G;
                        } else if (subtypeName.contains("cdma") || subtypeName.contains("umts") || subtypeName.contains("hsdpa") ||
                                subtypeName.contains("hspa+") || subtypeName.contains("hspa")) {
                            return TYPE_3G;
                        } else if (subtypeName.contains("lte") || subtypeName.contains("umb")) {
                            return TYPE_4G;
                        }
                        return TYPE_MOBILE;
                    default:
                        return TYPE_UNKNOWN;
                }
            } else {
                return TYPE_DISCONNECTED;
            }
        } catch (Throwable throwable) {
            QDasManager.onError(context, throwable, "error_qihoo");
        }
        return TYPE_DISCONNECTED;
    }

    @SuppressWarnings("MissingPermission")
    public static int getDetailNetworkTypeCode(Context context) {
        if (context == null) {
            return TYPE_UNKNOWN_CODE;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                int type = netInfo.getType();
                switch (type) {
                    case ConnectivityManager.TYPE_WIFI:
                        return TYPE_WIFI_CODE;
                    case ConnectivityManager.TYPE_MOBILE:
                        String subtypeName = netInfo.getSubtypeName().toLowerCase(Locale.getDefault());
                        if (subtypeName.contains("gsm") || subtypeName.contains("gprs") || subtypeName.contains("edge")) {
                            return TYPE_2G_CODE;
                        } else if (subtypeName.contains("cdma") || subtypeName.contains("umts") || subtypeName.contains("hsdpa") ||
                                subtypeName.contains("hspa+") || subtypeName.contains("hspa")) {
                            return TYPE_3G_CODE;
                        } else if (subtypeName.contains("lte") || subtypeName.contains("umb")) {
                            return TYPE_4G_CODE;
                        }
                        return TYPE_UNKNOWN_CODE;
                    default:
                        return TYPE_UNKNOWN_CODE;
                }
            }
        } catch (Throwable throwable) {
            QDasManager.onError(context, throwable, "error_qihoo");
        }
        return TYPE_UNKNOWN_CODE;
    }



    /**
     * Tries each manufacturer manager in turn through reflection. When a manager's device test
     * returns true, its check result overwrites isSupport, so a later matching manager decides the
     * result. Each step has its own catch, so a missing method or a failing call in one manager
     * does not skip the others.
     */
    public static boolean isSupportManufacturerPushService(Context context){
        boolean isSupport = false;
        try {
            // These are static methods, so the receiver passed to invoke is ignored;
            // invoke(HmsPushManager.class) behaves like invoke(null).
            if ((Boolean)HmsPushManager.class.getDeclaredMethod("isHwDevice").invoke(HmsPushManager.class)) {
                isSupport = (Boolean) HmsPushManager.class.getDeclaredMethod("checkHWDevice",Context.class).invoke(null,context);
            }

        }catch (Throwable throwable){
            QDasManager.onError(context,throwable,"error_qihoo");
        }

        try{
            if ((Boolean)MiuiPushManager.class.getDeclaredMethod("isMiUiDevice").invoke(null)) {
                isSupport = (Boolean) MiuiPushManager.class.getDeclaredMethod("checkMiUiDevice",Context.class).invoke(null,context);
            }
        }catch (Throwable throwable){
            QDasManager.onError(context,throwable,"error_qihoo");
        }
        try{
            if ((Boolean)TaldaLorManager.class.getDeclaredMethod("isOPPODevice").invoke(null)) {
                isSupport = (Boolean) TaldaLorManager.class.getDeclaredMethod("checkOPPODevice",Context.class).invoke(null,context);
            }
        }catch (Throwable throwable){
            LogUtils.i(TAG,throwable.getMessage());
            QDasManager.onError(context,throwable,"error_qihoo");
        }
        try{
            if ((Boolean)VPushManager.class.getDeclaredMethod("isVIVODevice").invoke(null)) {
                isSupport = (Boolean) VPushManager.class.getDeclaredMethod("checkVIVODevice",Context.class).invoke(null,context);
            }
        }catch (Throwable throwable){
            LogUtils.i("vivo","vivo isSupportManufacturerPushService:"+throwable.getMessage());
            QDasManager.onError(context,throwable,"error_qihoo");
        }
        // The fallback is consulted only when no manager reported support. Its class is loaded by
        // name, so the app still runs when that class is absent; the ClassNotFoundException is
        // reported and isSupport stays false.
        if(!isSupport) {
            try {
                isSupport = (Boolean) Class.forName("com.fcmpush.FCMPushManager").getDeclaredMethod("checkGoogleApiAvailability", Context.class).invoke(null, context);
            } catch (Throwable throwable) {
                QDasManager.onError(context, throwable, "error_qihoo");
            }
        }
        return isSupport;
    }


    /**
     * True when a running service matches both the class name and the package exactly. Entries
     * with an empty class name are skipped. Passing Integer.MAX_VALUE asks for the whole service
     * list.
     */
    public static boolean isServiceIsRunning(Context context, String className,String servicePackageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
        boolean isRunning = false;
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            String serviceClassName=info.service.getClassName();
            String servPackageName=info.service.getPackageName();
            if (TextUtils.isEmpty(serviceClassName))
                continue;
            else {
                if (serviceClassName.equals(className) && servPackageName.equals(servicePackageName))
                    isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * Returns the package of the first running service whose class name equals className, or the
     * empty string when none does. The match is logged before it is returned.
     */
    public static String getPackageNameForRunningService(Context context,String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            String serviceClassName=info.service.getClassName();
            if (TextUtils.isEmpty(serviceClassName))
                continue;
            else {
                String servPackageName=info.service.getPackageName();
                if (serviceClassName.equals(className)){
                    LogUtils.d(TAG,"running  service:"+serviceClassName+" servPackageName:"+servPackageName);
                    return servPackageName;
                }
            }
        }
        return "";
    }
    /**
     * Logs the application label of each running process, treating the process name as a package
     * name. A process such as "pkg:remote" is not an installed package and raises
     * NameNotFoundException. That exception is reported and the loop moves on to the next process.
     */
    private static void getCurrentRunningProccess(Context context){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
            try {
                String processName = info.processName;
                LogUtils.d(TAG,"running proccess appName:"+packageManager.getApplicationLabel(packageManager.getApplicationInfo(processName, PackageManager.GET_META_DATA)));
            } catch (PackageManager.NameNotFoundException e) {
                QDasManager.onError(context,e,"error_qihoo");
            }
        }
    }
    /**
     * Logs the class and package of every running service. createExplicitFromImplicitIntent calls
     * it before resolving.
     */
    private static void getCurrentRunningService(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            LogUtils.d(TAG,"running  service:"+info.service.getClassName()+" servPackageName:"+info.service.getPackageName());
        }

    }

    /**
     * Finds the process named after the package and reports whether its importance is
     * IMPORTANCE_FOREGROUND; only the first such entry decides. "activity" is the value of
     * Context.ACTIVITY_SERVICE. No match, a null context or an error gives false.
     */
    public static boolean isAppForeground(Context context) {
        if (context==null)
            return false;
        try {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    return appProcess.importance==RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } catch (Exception e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static int areNotificationsEnabled(Context ctx) {
        if (ctx != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    return nm.areNotificationsEnabled()?0:1;
                } else {
                    return 1;
                }
            } else {
                try {
                    AppOpsManager mAppOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
                    ApplicationInfo appInfo = ctx.getApplicationInfo();
                    String pkg = ctx.getApplicationContext().getPackageName();
                    int uid = appInfo.uid;
                    Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[]{
                            int.class,
                            int.class,
                            String.class
                    });
                    Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                    // OP_POST_NOTIFICATION is a static field, so the object passed to Field.get is
                    // ignored.
                    int value = (Integer) opPostNotificationValue.get(Integer.class);
                    int rtval = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, new Object[]{
                            value,
                            uid,
                            pkg
                    })).intValue();
                    return rtval;
                } catch (Throwable ex) {
                    QDasManager.onError(ctx, ex, "error_qihoo");
                    return 1;
                }
            }
        }
        return 2;
    }


    @SuppressWarnings("MissingPermission")
    public static Intent createExplicitFromImplicitIntent(Context context, Intent intent) {
        // Try each installed package until exactly one service matches the intent
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        getCurrentRunningService(context);
        for (PackageInfo packageInfo : packageInfoList){
            if (packageInfo !=null && !TextUtils.isEmpty(packageInfo.packageName)){
                intent.setPackage(packageInfo.packageName);
            }
            List<ResolveInfo> resolveInfo = pm.queryIntentServices(intent, 0);
            // Make sure only one match was found
            if (resolveInfo == null || resolveInfo.size() != 1) {
                continue;
            }
            // Get component info and create ComponentName
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);

            // Create a new intent. Use the old one for extras and such reuse
            Intent explicitIntent = new Intent(intent);

            // Set the component to be explicit
            explicitIntent.setComponent(component);
            return explicitIntent;
        }
        return null;
    }

    /**
     * 获取服务对应的进程名
     *
     * @param context
     * @param servicePath 服务路径，完整的类名，包含包名
     */
    public static String getServiceProcessName(Context context, String servicePath) {
        // The ComponentName is built from context, so the service must be declared in the caller's
        // own package. An undeclared service throws NameNotFoundException, which is reported and
        // turned into the empty string. processName falls back to the application's process when
        // the service declares none.
        if (context == null) {
            return "";
        }

        if (TextUtils.isEmpty(servicePath)) {
            return "";
        }

        // 获取相关service信息
        ComponentName cn = new ComponentName(context, servicePath);
        ServiceInfo info = null;
        try {
            info = context.getPackageManager().getServiceInfo(cn, 128);
            return info.processName;
        } catch (Throwable throwable) {
            QDasManager.onError(context, throwable, "error_qihoo");
            return "";
        }
    }


    /**
     * API levels below 23 have no battery-optimization mode, so the app counts as exempt there.
     * From API 23 on, PowerManager.isIgnoringBatteryOptimizations decides.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isInDozeWhiteList(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Makes the same reflective walk as isSupportManufacturerPushService. Each manager whose
     * device check passes overwrites versionCode, so the last matching manager wins. Returns 0
     * when no manager matches or every call fails.
     */
    public static int getManufactureSdkVersionCode(Context context){
        int versionCode = 0;
        try{
            if ((Boolean)HmsPushManager.class.getDeclaredMethod("isHwDevice").invoke(HmsPushManager.class))
                versionCode = (Integer) HmsPushManager.class.getDeclaredMethod("getVersionCode",Context.class).invoke(null,context);
        }catch (Throwable throwable){
            QDasManager.onError(context, throwable, "error_qihoo");
        }
        try{
            if ((Boolean)MiuiPushManager.class.getDeclaredMethod("isMiUiDevice").invoke(MiuiPushManager.class))
                versionCode = (Integer) MiuiPushManager.class.getDeclaredMethod("getVersionCode",Context.class).invoke(null,context);
        }catch (Throwable throwable){
            QDasManager.onError(context, throwable, "error_qihoo");
        }
        try{
            if ((Boolean)TaldaLorManager.class.getDeclaredMethod("isOPPODevice").invoke(TaldaLorManager.class))
                versionCode = (Integer) TaldaLorManager.class.getDeclaredMethod("getVersionCode",Context.class).invoke(null,context);
        }catch (Throwable throwable){
            QDasManager.onError(context, throwable, "error_qihoo");
        }
        try{
            if ((Boolean)VPushManager.class.getDeclaredMethod("isVIVODevice").invoke(VPushManager.class))
                versionCode = (Integer) VPushManager.class.getDeclaredMethod("getVersionCode",Context.class).invoke(null,context);
        }catch (Throwable throwable){
            QDasManager.onError(context, throwable, "error_qihoo");
        }

        return versionCode;
    }
}
