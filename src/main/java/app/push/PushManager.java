/*
 * Delivers intents to a push service, either by starting it directly or, on Android O and later
 * when direct start is not allowed, through a bound Messenger. One lazily created instance holds
 * the application context, a bind-in-progress flag, the remote messenger and the messages queued
 * while binding. dispatchIntent is synchronized so these fields change together, and it queues,
 * binds or sends depending on their state. The constructor also records whether a qualifying MIUI
 * push package is installed.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import pushcore.PushConfig;
import pushcore.RandomStrings;
import pushcore.SystemEnv;

import pushlog.PushLog;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    public static PushManager instance;
    /**
     * Built once per process from five generated characters followed by a dash.
     */
    public static String prefix = (RandomStrings.generate(5) + "-");
    public static long sequence = 0;
    public boolean binding;
    public Context context;
    public Messenger localMessenger = null;
    public List<Message> pendingMessages;
    public Messenger remoteMessenger;
    public boolean useMiuiService;

    public PushManager(Context context) {
        this.useMiuiService = false;
        this.pendingMessages = new ArrayList();
        this.binding = false;
        // The application context is kept, so the instance does not hold on to whichever component
        // created it.
        this.context = context.getApplicationContext();
        if (isMiuiPushAvailable()) {
            PushLog.info("use miui push service");
            this.useMiuiService = true;
        }
    }

    public static PushManager getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is used; later calls return the same instance whatever
            // context they pass.
            instance = new PushManager(context);
        }
        return instance;
    }

    public final Message createMessage(Intent intent) {
        Message message = Message.obtain();
        // Each message carries code 17 and the intent itself as obj.
        message.what = 17;
        message.obj = intent;
        return message;
    }

    /** Queues the intent while binding, binds if not connected, else sends it to the bound service. */
    public final synchronized void dispatchIntent(Intent intent) {
        if (this.binding) {
            Message message = createMessage(intent);
            // The queue holds at most 50 messages; when full, the oldest is dropped, so the 51st
            // intent pushes out the first.
            if (this.pendingMessages.size() >= 50) {
                this.pendingMessages.remove(0);
            }
            this.pendingMessages.add(message);
        } else if (this.remoteMessenger == null) {
            // The queue is reset so only the intent that triggered the bind is pending.
            this.binding = this.context.bindService(intent, new PushServiceConnection(this), Context.BIND_AUTO_CREATE);
            this.pendingMessages.clear();
            Message message = createMessage(intent);
            this.pendingMessages.add(message);
        } else {
            Message message = createMessage(intent);
            try {
                this.remoteMessenger.send(message);
            } catch (RemoteException e) {
                // On a failed send the messenger is dropped and binding cleared, so the next
                // dispatch starts a new bind; the failing message is not queued.
                this.remoteMessenger = null;
                this.binding = false;
            }
        }
    }

    public final boolean isMiuiPushAvailable() {
        if (PushConfig.skipMiuiService) {
            return false;
        }
        PackageManager manager = this.context.getPackageManager();
        int version;
        try {
            // Flag 4 is PackageManager.GET_SERVICES; a missing package throws and is treated as
            // unavailable.
            PackageInfo packageInfo = manager.getPackageInfo("com.xiaomi.xmsf", 4);
            if (packageInfo == null) {
                return false;
            }
            version = packageInfo.versionCode;
        } catch (Exception e) {
            return false;
        }
        // Only a version code of 104 or higher counts as available.
        return version >= 104;
    }

    public boolean sendIntent(Intent intent) {
        try {
            // Below Android O, or when SystemEnv allows it, the service is started directly;
            // otherwise the bound messenger path is used.
            if (SystemEnv.allowsDirectStart() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.context.startService(intent);
            } else {
                dispatchIntent(intent);
            }
            return true;
        } catch (Exception e) {
            PushLog.error(e);
            return false;
        }
    }
}
