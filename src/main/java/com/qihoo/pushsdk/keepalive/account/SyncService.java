package com.qihoo.pushsdk.keepalive.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.pushsdk.cx.PushService;
import com.qihoo.pushsdk.utils.LogUtils;

import app.sync.DummySyncAdapter;

/**
 * Define a Service that returns an {@link android.os.IBinder} for the
 * sync adapter class, allowing the sync adapter framework to call
 * onPerformSync().
 */
public class SyncService extends Service {
    public static final String TAG = SyncService.class.getSimpleName();
    // Storage for an instance of the sync adapter
    public static DummySyncAdapter sSyncAdapter = null;
    // Object to use as a thread-safe lock
    public static final Object sSyncAdapterLock = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d(TAG, "SyncService onBind");
        return sSyncAdapter == null ? null : sSyncAdapter.getSyncAdapterBinder();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "SyncService onCreate");

        // Every creation of this service, including one caused by the sync framework binding to
        // it, also triggers a connection check.
        PushService.checkConnection(this);

        /*
         * Create the sync adapter as a singleton.
         */
        synchronized (sSyncAdapterLock) {
            // The adapter is static and built once per process from the application context, so
            // later service instances reuse it. The lock stops concurrent creations from building
            // two.
            if (sSyncAdapter == null) {
                sSyncAdapter = new DummySyncAdapter(getApplicationContext(), true);
            }
        }
    }
}
