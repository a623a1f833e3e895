/* Stand-in for the closed 360 accounts SDK (not served by any registry); login area. */
package com.qihoo360.accounts.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/** Stand-in: tells its listener when a package is added, replaced or removed. */
public class PmEventReceiver extends BroadcastReceiver {
    public static final int ACTION_ADDED = 1;
    public static final int ACTION_REMOVED = 2;
    public static final int ACTION_REPLACED = 3;

    public interface IPmEventListener {
        void onPackageEvent(int action, String pkg);
    }

    private final IPmEventListener listener;

    public PmEventReceiver(IPmEventListener listener) {
        this.listener = listener;
    }

    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    public void unregisterReceiver(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null || listener == null) return;
        String action = intent.getAction();
        int event = Intent.ACTION_PACKAGE_ADDED.equals(action) ? ACTION_ADDED
                : Intent.ACTION_PACKAGE_REMOVED.equals(action) ? ACTION_REMOVED : ACTION_REPLACED;
        listener.onPackageEvent(event, data.getSchemeSpecificPart());
    }
}
