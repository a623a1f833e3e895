/*
 * Works out, when the service is created, the process names of three third-party push services
 * declared in the app, and reports an error event if any of them would run in the main package
 * process. On the first start command it matches the intent's "process" extra against those names.
 * For the matching service it sends an alive event only when DateUtils.hoursBetween reports at
 * least one hour since that service's timestamp in shared preferences, and then stores the new
 * time. Later start commands only log the flag. The service asks to be restarted as sticky.
 */
package com.qihoo.pushsdk.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.DateUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;

/**
 * Reports, at most once an hour, that a third-party push process has started this service.
 */
public class DaemonService extends Service {

    /**
     * This is per instance and is cleared only after a first start command whose body did not
     * throw, so a throw leaves it true and the next start tries again.
     */
    public boolean isFirstStart = true;
    /**
     * These are filled by onCreate, which the framework runs before onStartCommand, so the
     * comparisons there never see null.
     */
    public String pushProcessName, multProcessName, channelProcessName;


    @Override
    public void onCreate() {
        LogUtils.i("ExplicitPushWake", "DaemonService onCreate");
        super.onCreate();

        // An empty result falls back to the package name plus a suffix, e.g. package com.a.b gives
        // com.a.b:pushservice; the other two names follow the same pattern.
        String name = AndroidUtils.getServiceProcessName(this, "com.igexin.sdk.PushService");
        if (!TextUtils.isEmpty(name)) {
            pushProcessName = name;
        } else {
            pushProcessName = getPackageName() + ":pushservice";
        }

        name = AndroidUtils.getServiceProcessName(this, "cn.jpush.android.service.PushService");
        if (!TextUtils.isEmpty(name)) {
            multProcessName = name;
        } else {
            multProcessName = getPackageName() + ":mult";
        }

        name = AndroidUtils.getServiceProcessName(this, "com.umeng.message.UmengIntentService");
        if (!TextUtils.isEmpty(name)) {
            channelProcessName = name;
        } else {
            channelProcessName = getPackageName() + ":channel";
        }

        String packageName = getPackageName();

        try {
            // A name equal to the package means that service shares the main process. The
            // exception is caught at once only so it can be passed to QDasManager.onError, and
            // onCreate carries on.
            if (pushProcessName.equals(packageName) || multProcessName.equals(packageName) || channelProcessName.equals(packageName)) {
                throw new Exception("third party push should be in separate process");
            }
        } catch (Exception e) {
            QDasManager.onError(this, e, "error_qihoo");
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.i("ExplicitPushWake", "DaemonService onDestroy");
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        LogUtils.i("ExplicitPushWake", "isFirstStart=" + isFirstStart);
        if (isFirstStart) {
            try {
                if (intent != null) {
                    String process = intent.getStringExtra("process");
                    if (!TextUtils.isEmpty(process)) {
                        // One timestamp is shared by all three branches. The stored value is
                        // replaced only when an event is sent, so a start that is too early leaves
                        // the hour counting from the last report.
                        long newTime = System.currentTimeMillis();//ms
                        if (process.equals(pushProcessName)) {
                            //getui
                            long oldTime = SharePreferenceUtils.getInstance(this).getGetuiAliveEventTime();
                            // If hoursBetween counts whole hours, a stored time of 10:00 and a
                            // start at 10:59 sends nothing, while a start at 11:00 sends the event
                            // and stores 11:00.
                            if (DateUtils.hoursBetween(oldTime, newTime) >= 1) {
                                SharePreferenceUtils.getInstance(this).setGetuiAliveEventTime(newTime);
                                QDasManager.onThirdPartyAliveEvent(this, "key_alive_getui");
                            }
                        } else if(process.equals(multProcessName)){
                            //jiguang
                            long oldTime = SharePreferenceUtils.getInstance(this).getJiguangAliveEventTime();
                            if (DateUtils.hoursBetween(oldTime, newTime) >= 1) {
                                SharePreferenceUtils.getInstance(this).setJiguangAliveEventTime(newTime);
                                QDasManager.onThirdPartyAliveEvent(this, "key_alive_jiguang");
                            }
                        } else if(process.equals(channelProcessName)) {
                            //umeng
                            long oldTime = SharePreferenceUtils.getInstance(this).getUmengAliveEventTime();
                            if (DateUtils.hoursBetween(oldTime, newTime) >= 1) {
                                SharePreferenceUtils.getInstance(this).setUmengAliveEventTime(newTime);
                                QDasManager.onThirdPartyAliveEvent(this, "key_alive_umeng");
                            }
                        }
                    }
                }
                // This is also reached for a null intent, an empty extra or an unmatched process
                // name, so those cases use up the first start without any report.
                isFirstStart = false;
            } catch (Throwable e) {
                QDasManager.onError(this, e, "error_qihoo");
            }
        }
        // After a kill the system recreates the service, usually with a null intent, so the new
        // instance spends its first start without reporting.
        return START_STICKY;
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
