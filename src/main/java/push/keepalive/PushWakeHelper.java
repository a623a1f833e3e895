/*
 * Turns system broadcasts into requests to check the push service's long connection. These cover
 * connectivity, battery and power, time ticks, USB state, user presence, optional signal strength,
 * and package add or remove. The constructor builds two receivers and register attaches them, each
 * tracked by its own flag so repeated register or unregister calls are harmless. Both receivers
 * stop early when the stored no-check preference is set, and otherwise go through requestCheck
 * into checkConnection. checkConnection allows a check at most once per 30 seconds, using a static
 * timestamp, and runs the check on a background executor.
 */
package push.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.cx.PushService;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.pushsdk.utils.ThreadExecutorUtils;

public class PushWakeHelper {
    public static final String TAG = "a";
    public Context context;
    public BroadcastReceiver commonReceiver;
    public BroadcastReceiver pkgReceiver;
    public boolean commonRegistered = false;
    public boolean pkgRegistered = false;

    /**
     * Because this is static, the 30-second window is shared by every PushWakeHelper instance. It
     * starts at 0, so the first check is never skipped.
     */
    public static Long lastCheckTime = 0L;

    public PushWakeHelper(Context context) {
        this.context = context;
        commonReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (SharePreferenceUtils.getInstance(context).getNoCheckConect()) {
                    LogUtils.i("checkConect", "ExplicitPushWake  mWakeupReceiver收到信号未检查连接状态");
                    return;
                }
                String action = intent.getAction();
                LogUtils.d("ExplicitPushWake", action);

                boolean isNetworkAvailable = false;
                try {
                    // Only a connectivity broadcast without the no-connectivity extra counts as
                    // the network being available. For example, CONNECTIVITY_CHANGE with
                    // EXTRA_NO_CONNECTIVITY false gives true, while a TIME_TICK gives false and is
                    // subject to the 30-second limit.
                    isNetworkAvailable = "android.net.conn.CONNECTIVITY_CHANGE".equals(action)
                            && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                } catch (Exception e) {
                }

                LogUtils.d("ExplicitPushWake", "isNetworkAvailable " + isNetworkAvailable);

                PushWakeHelper.requestCheck(PushWakeHelper.this, isNetworkAvailable);
            }
        };

        this.pkgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (SharePreferenceUtils.getInstance(context).getNoCheckConect()) {
                    LogUtils.i("checkConect", "ExplicitPushWake  mPkgReceiver收到信号未检查连接状态");
                    return;
                }
                String action = intent.getAction();
                LogUtils.d("ExplicitPushWake", action);

                // Package added or removed always passes false, so these events fall under the
                // same 30-second limit as power or time-tick events.
                PushWakeHelper.requestCheck(PushWakeHelper.this, false);
            }
        };
    }

    public final void checkConnection(boolean isNetworkAvailable) {
        try {
            // Skip if a check ran within the last 30 seconds, unless the network just came back
            if (!isNetworkAvailable && Math.abs(lastCheckTime - System.currentTimeMillis()) < 30 * 1000) {
                return;
            }
            LogUtils.d("ExplicitPushWake", "isNetworkAvailable  开始检测连接");
            final Context context = this.context;
            // The connection check runs on the executor instead of inside onReceive, which runs on
            // the main thread for receivers registered without a handler.
            ThreadExecutorUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(getTag(), "------------我去检测长链接");
                    PushService.checkConnection(context);
                }
            });
        } catch (Throwable t) {
        }
        // This is reached after scheduling, and also after a swallowed throwable. The early return
        // above skips it, so events ignored under the limit do not extend the 30-second window.
        lastCheckTime = System.currentTimeMillis();
    }

    public void register() {
        if (!commonRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            // The connectivity action is added only on N and later, and the other actions only on
            // O and later. Below N the filter stays empty and the common receiver is not
            // registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                intentFilter.addAction(Intent.ACTION_TIME_TICK);
                intentFilter.addAction("android.hardware.usb.action.USB_STATE");
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                if(PushClientConfig.isUseSigStrToKeepAlive()){
                    intentFilter.addAction("android.intent.action.SIG_STR");
                }
            }
            // If the filter is empty, nothing is registered and the flag stays false, so
            // unregister will not try to remove this receiver.
            if (intentFilter.countActions() > 0) {
                LogUtils.d(TAG, "registe common explicitpushwake");
                context.registerReceiver(commonReceiver, intentFilter);
                commonRegistered = true;
            }
        }

        if (!pkgRegistered) {
            IntentFilter intentFilterForPkg = new IntentFilter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intentFilterForPkg.addAction(Intent.ACTION_PACKAGE_ADDED);
                intentFilterForPkg.addAction(Intent.ACTION_PACKAGE_REMOVED);
                // Package broadcasts carry a package-scheme data URI, so the filter needs this
                // scheme to match them.
                intentFilterForPkg.addDataScheme("package");
            }
            if (intentFilterForPkg.countActions() > 0) {
                LogUtils.d(TAG, "registe pkg explicitpushwake");
                context.registerReceiver(pkgReceiver, intentFilterForPkg);
                pkgRegistered = true;
            }
        }
    }

    /**
     * Any exception is swallowed. If removing the common receiver throws, the package receiver is
     * not removed in this call and its flag stays true.
     */
    public void unregister() {
        try {
            if (commonRegistered) {
                context.unregisterReceiver(commonReceiver);
                commonRegistered = false;
            }
            if (pkgRegistered) {
                context.unregisterReceiver(pkgReceiver);
                pkgRegistered = false;
            }
        } catch (Exception e) {

        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * This is the static entry point the two anonymous receivers use to reach checkConnection on
     * their owning helper.
     */
    public static void requestCheck(PushWakeHelper helper, boolean isNetworkAvailable) {
        helper.checkConnection(isNetworkAvailable);
    }
}
