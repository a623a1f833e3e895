package control;

import android.content.Context;
import android.content.Intent;

import com.qihoo.pushsdk.cx.PushLocalService;

import push.keepalive.JobServiceHelper;
import push.keepalive.KeepAliveManager;

/** Stops what keeps push running once push is stopped: the wake receivers, the check job and the local service. */
public class PushStopper {
    private static PushStopper instance;
    private final Context context;

    private PushStopper(Context context) {
        this.context = context;
    }

    public static synchronized PushStopper getInstance(Context context) {
        if (instance == null) {
            instance = new PushStopper(context.getApplicationContext());
        }
        return instance;
    }

    public void stopAll() {
        KeepAliveManager.getInstance(context).unregisterWakeReceivers();
        JobServiceHelper.enableJobService(context, false);
        context.stopService(new Intent(context, PushLocalService.class));
    }
}
