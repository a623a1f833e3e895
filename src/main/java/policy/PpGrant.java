/*
 * Records the user's accept or reject answer from submitPpResult, keeping it in the static
 * ppGranted and storing it in CacheStore under mt_ppGrtd as 1 or 0. readGranted loads the stored
 * value lazily, and isGranted turns an unknown state into false. A change from not granted to
 * granted sends one report through EventReporter on a new thread. Also derives an app key from the
 * package name and compares it with the configured key.
 */
package policy;

import android.text.TextUtils;

import app.cache.CacheStore;
import app.store.CipherUtils;
import app.session2.AppContextHolder;
import nativecrash.QHConfig2;
import stats.EventReporter;

import java.util.regex.Pattern;

public class PpGrant {
    public static Boolean ppGranted;
    public static volatile String appKey;

    /**
     * @param granted true: 用户接受
     *                false: 用户拒绝
     */
    public static void submitPpResult(boolean granted) {
        LogUtil.logInfo("submitPpResult(): " + granted);
        if (!granted) {
            ppGranted = Boolean.FALSE;
            // 保存到 CacheStore
            CacheStore.putInt("mt_ppGrtd", 0);
        } else {
            // Storing 1 and reporting happen only on a change from not granted; accepting again
            // when already granted writes nothing.
            boolean wasGranted = isGranted();
            LogUtil.logInfo("bfdIsAgrPp: " + wasGranted);
            if (!wasGranted) {
                ppGranted = Boolean.TRUE;
                // 保存到 CacheStore
                CacheStore.putInt("mt_ppGrtd", 1);
                // 上报一次
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Rechecks the grant on the new thread, so a rejection submitted
                            // before the thread runs skips the report; any Throwable from
                            // reporting is swallowed.
                            if (PpGrant.isGranted()) {
                                EventReporter.report();
                            }
                        } catch (Throwable th) {
                        }
                    }
                }).start();
            }
        }
    }

    public static boolean isGranted() {
        Boolean granted = readGranted();
        return granted == null ? Boolean.FALSE : granted;
    }

    public static boolean isInvalidKey(String key) {
        try {
            // A key fails the check unless it is an optional s_ prefix followed by letters,
            // digits, backslashes or hyphens, so s_ab-1 passes; a null key throws inside matcher,
            // is caught, and gives false.
            if (!Pattern.compile("^(s_)?[0-9a-zA-Z\\\\-]+$").matcher(key).matches()) {
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }

    /**
     * @return 保存的授权状态，未保存过时为 null
     */
    public static Boolean readGranted() {
        if (ppGranted == null) {
            // -1 means nothing is stored and leaves ppGranted null; 1 reads as granted and any
            // other stored value as not granted.
            int value = CacheStore.getInt("mt_ppGrtd", -1);
            if (value != -1) {
                ppGranted = value == 1;
            }
        }
        return ppGranted;
    }

    /**
     * 配置的 key 非空，且与由包名生成的 key 不一致
     */
    public static boolean needsKeyRefresh() {
        // A configured key that is empty or only whitespace gives false before any comparison.
        return !TextUtils.isEmpty(QHConfig2.getAppKey()) && !TextUtils.isEmpty(QHConfig2.getAppKey().trim())
                && !TextUtils.equals(QHConfig2.getAppKey(), getAppKey());
    }

    /**
     * @return 由包名生成的 key
     */
    public static String getAppKey() {
        if (appKey == null) {
            String packageName = null;
            try {
                // For a files directory /data/data/x/files the parent is /data/data/x, and the
                // last segment x is taken as the package name.
                String appPath = AppContextHolder.getContext().getFilesDir().getAbsolutePath();
                if (!TextUtils.isEmpty(appPath)) {
                    String parentPath = appPath.substring(0, appPath.lastIndexOf("/"));
                    if (!TextUtils.isEmpty(parentPath)) {
                        packageName = parentPath.substring(parentPath.lastIndexOf("/") + 1);
                    }
                }
                if (!TextUtils.isEmpty(packageName)) {
                    // The key is s followed by CipherUtils.sha over CipherUtils.md5 of the UTF-8
                    // package name; if any step is empty, appKey stays null.
                    String md5PackageName = CipherUtils.md5(packageName.getBytes("utf-8"));
                    if (!TextUtils.isEmpty(md5PackageName)) {
                        String shaMd5PackageName = CipherUtils.sha(md5PackageName.getBytes());
                        if (!TextUtils.isEmpty(shaMd5PackageName)) {
                            appKey = "s" + shaMd5PackageName;
                        }
                    }
                }
            } catch (Throwable th) {
                // appKey stays null after a failure, so the next call tries the derivation again.
                LogUtil.logException(th);
            }
        }
        return appKey;
    }
}
