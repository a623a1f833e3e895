/*
 * Uses notification posts and removals as a trigger to check the push connection, at most once a
 * minute by the service's own clock. On Android O and later, with the app in the background, it
 * binds to PushService and calls check through the AIDL interface, reusing the binding while it
 * holds one. In every other case it calls PushService.checkConnection directly. The connection
 * callback runs one check as soon as the bind completes, and onDestroy releases the binding.
 */
package com.qihoo.pushsdk.keepalive;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.qihoo.pushsdk.cx.ICheckInterface;
import com.qihoo.pushsdk.cx.PushService;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.qdas.QDasManager;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {



    private static final String TAG = NotificationService.class.getSimpleName();

    private long ONE_MINUTE = 60 * 1000;

    /**
     * This starts at creation time, so the first check needs a notification event at least one
     * minute after the service was created.
     */
    private long mLastTime = System.currentTimeMillis();
    private long mNowTime;

    private ICheckInterface mCheckInterface;

    /**
     * This is set only by the connection callbacks and by onDestroy; checkConn reuses the binding
     * only while both this flag and the interface are set.
     */
    private boolean mHasBind = false;


    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCheckInterface = ICheckInterface.Stub.asInterface(service);
            mHasBind = true;
            try {
                if (mCheckInterface != null) {
                    mCheckInterface.check();
                }
            } catch (Exception e) {
                QDasManager.onError(NotificationService.this, e, "error_qihoo");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mCheckInterface = null;
            mHasBind = false;
        }
    };



    private void checkConn() {
        mNowTime = System.currentTimeMillis();
        // Math.abs makes a clock set back by a minute or more also trigger a check. With mLastTime
        // 0, a value of 59000 skips and 60000 runs.
        if (Math.abs(mNowTime - mLastTime) >= ONE_MINUTE) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && !AndroidUtils.isAppForeground(this)) {
                try {
                    if (mHasBind && mCheckInterface != null) {
                        mCheckInterface.check();
                        // Returning here leaves mLastTime unchanged, so while the binding is held
                        // every later event also runs a check.
                        return;
                    } else {
                        // No check runs here; it runs from onServiceConnected once the bind
                        // succeeds.
                        PushService.bindForCheck(this, mServiceConn);
                    }

                } catch (Exception e) {
                    QDasManager.onError(this, e, "error_qihoo");
                }
            } else {
                PushService.checkConnection(this);
            }
            mLastTime = mNowTime;
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unbinding a connection that was never bound throws IllegalArgumentException, which
            // is reported here so super.onDestroy still runs.
            unbindService(mServiceConn);
            mHasBind = false;
        } catch (Exception e) {
            QDasManager.onError(this, e, "error_qihoo");

        }
        super.onDestroy();
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onNotificationPosted(StatusBarNotification sbn) {
        LogUtils.d(TAG, "onNotificationPosted");
        try {
            checkConn();
        } catch (Throwable e) {
            QDasManager.onError(this, e, "error_qihoo");
        }
    }

    /**
     * The base implementation forwards to the one-argument overload, so checkConn still runs on
     * newer platforms; the same holds for removals.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        super.onNotificationPosted(sbn, rankingMap);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onNotificationRemoved(StatusBarNotification sbn) {
        LogUtils.d(TAG, "onNotificationRemoved");
        try {
            checkConn();
        } catch (Throwable e) {
            QDasManager.onError(this, e, "error_qihoo");
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
        super.onNotificationRemoved(sbn, rankingMap);
    }


}
