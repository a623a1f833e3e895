/*
 * Runs a connection check each time the job fires and PushClientAgent reports that a restart is
 * needed. The check takes the same two routes as the notification listener: through the bound AIDL
 * interface on Android O and later when the app is in the background, and otherwise through
 * PushService.checkConnection. mParams carries the pending job from onStartJob to the connection
 * callback, which ends it.
 */
package com.qihoo.pushsdk.keepalive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.qihoo.pushsdk.cx.ICheckInterface;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.pushsdk.cx.PushService;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.qdas.QDasManager;

/**
 * Runs one connection check per job. A check that waits for the bind keeps the job running until
 * onServiceConnected has run it; every other path returns false, so the job counts as finished when
 * onStartJob returns. onStopJob asks for no reschedule.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PushJobService extends JobService {

    public final static String TAG = PushJobService.class.getSimpleName();
    public ICheckInterface mCheckInterface;
    public boolean mHasBind = false;
    /**
     * This holds parameters only between onStartJob returning true and the bind callback. It is
     * cleared after jobFinished so a later reconnect does not finish the same job twice.
     */
    public JobParameters mParams;

    public ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCheckInterface = ICheckInterface.Stub.asInterface(service);
            mHasBind = true;
            try {
                if (mCheckInterface != null) {
                    mCheckInterface.check();
                }
            } catch (Exception e) {
                QDasManager.onError(PushJobService.this, e, "error_qihoo");
            }
            if (mParams != null) {
                // Passing false tells the scheduler not to reschedule this run. The job is
                // finished even when check threw, so it never stays open.
                jobFinished(mParams, false);
                mParams = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mCheckInterface = null;
            mHasBind = false;
        }
    };


    @Override
    public void onDestroy() {
        try {
            // If no bind ever happened this throws IllegalArgumentException; the exception is
            // reported and super.onDestroy still runs.
            unbindService(mServiceConn);
            mHasBind = false;
        } catch (Exception e) {
            QDasManager.onError(PushJobService.this, e, "error_qihoo");
        }

        super.onDestroy();
    }


    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning false ends the job at once with no check and no bind.
        if(!PushClientAgent.getInstance().getNeedRestart()) {
            return false;
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && !AndroidUtils.isAppForeground(this)) {
            try {
                if (mHasBind && mCheckInterface != null) {
                    // A direct check, or one that throws, falls through to return false, so the
                    // job counts as finished when this method returns.
                    mCheckInterface.check();
                } else {
                    // The check runs from onServiceConnected after the bind, which then reports the
                    // job finished.
                    mParams = params;
                    PushService.bindForCheck(this, mServiceConn);
                    return true;
                }
            } catch (Exception e) {
                QDasManager.onError(PushJobService.this, e, "error_qihoo");
            }
        } else {
            PushService.checkConnection(PushJobService.this);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtils.d(TAG,"onStopJob");
        // Returning false asks for no retry of the run that was stopped.
        return false;
    }
}
