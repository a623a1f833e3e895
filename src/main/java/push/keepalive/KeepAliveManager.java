/*
 * A lazily created singleton that switches keep-alive routes for a push client on or off. The
 * account-sync route toggles a sync service and an authentication service component, then asks
 * AccountSyncHelper to enable syncing. The job route is handed to JobServiceHelper. It also owns a
 * PushWakeHelper, created on the first registerWakeReceivers call, whose broadcast receivers
 * trigger connection checks. Failures in the job and component paths are reported through
 * QDasManager.onError instead of being thrown.
 */
package push.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.sync.AccountSyncHelper;
import com.qihoo.pushsdk.keepalive.account.AuthenticationService;
import com.qihoo.pushsdk.keepalive.account.SyncService;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.qdas.QDasManager;

public class KeepAliveManager {
    public static final String TAG = "c";
    public Context context;
    public PushWakeHelper wakeHelper;
    public static boolean jobKeepAliveEnabled = true;
    public static boolean accountKeepAliveEnabled = true;
    public static boolean wakeKeepAliveEnabled = true;

    public static volatile KeepAliveManager instance;

    /**
     * Uses double-checked locking on the volatile field. Only the first caller's context is kept,
     * and context arguments on later calls are ignored.
     */
    public static KeepAliveManager getInstance(Context context) {
        if (instance == null) {
            synchronized (KeepAliveManager.class) {
                if (instance == null) {
                    instance = new KeepAliveManager(context);
                }
            }
        }
        return instance;
    }

    public KeepAliveManager(Context context) {
        this.context = context;
    }

    /**
     * Repeated calls reuse one helper, and its register skips receivers whose flag is already set,
     * so a receiver is not registered twice.
     */
    public void registerWakeReceivers() {
        if (wakeHelper == null) {
            wakeHelper = new PushWakeHelper(context);
        }
        wakeHelper.register();
    }

    /**
     * Does nothing if registerWakeReceivers never ran.
     */
    public void unregisterWakeReceivers() {
        if (wakeHelper != null) {
            wakeHelper.unregister();
        }
    }

    /**
     * 设置账号同步
     */
    public void enableAccountSyncKeepAlive(boolean enableAccountSyncKeepAlive) {
        LogUtils.d(TAG, String.format("enableAccountSyncKeepAlive enable:%b", enableAccountSyncKeepAlive));

        // The components are switched before syncing is enabled. Passing false only disables the
        // two components and never calls AccountSyncHelper.
        setSyncServicesEnabled(enableAccountSyncKeepAlive);
        if (enableAccountSyncKeepAlive) {
            LogUtils.d(TAG, "enableAccountSyncKeepAlive addPushAccount");

            AccountSyncHelper.enableSync(context);
        }
    }

    public void enableJobServiceKeepAlive(boolean enableJobServiceKeepAlive) {
        LogUtils.d(TAG, String.format("enableJobServiceKeepAlive enable:%b", enableJobServiceKeepAlive));
        initJobService(context, enableJobServiceKeepAlive);
    }

    /**
     * Catches Throwable, so errors as well as exceptions from the job setup are reported rather
     * than reaching the caller.
     */
    public static void initJobService(Context context, boolean enableJobServiceKeepAlive) {
        try {
            LogUtils.d(TAG, "initJobService sdk int:" + Build.VERSION.SDK_INT);
            JobServiceHelper.enableJobService(context, enableJobServiceKeepAlive);
        } catch (Throwable throwable) {
            QDasManager.onError(context, throwable, "error_qihoo");
        }
    }

    public final boolean setSyncServicesEnabled(boolean enable) {
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            // True is returned only when both component calls completed without an exception.
            int newState = enable ?
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            packageManager.setComponentEnabledSetting(new ComponentName(context.getApplicationContext().getPackageName(), SyncService.class.getName()),
                    newState, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(new ComponentName(context.getApplicationContext().getPackageName(), AuthenticationService.class.getName()),
                    newState, PackageManager.DONT_KILL_APP);
            return true;
        } catch (Exception e) {
            QDasManager.onError(context, e, "error_qihoo");
            return false;
        }
    }
}
