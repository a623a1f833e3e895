/*
 * Keeps a voice-call service running in the foreground with a microphone-type notification on
 * Android 11 (API 30) and later. onCreate posts the notification right away. onStartCommand then
 * reads the "command" extra: "start" posts it again and "stop" removes it and ends the service.
 * Every method that does work checks for API 30 first, so on older versions the service starts but
 * shows no notification, and a "stop" command does not end it.
 */
package com.qihoo.wargame.speech.page;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.qihoo.wg.wows.R;

import androidx.core.app.NotificationCompat;

/**
 * 语音通话后台保活服务
 */
public class RoomKeepLifeService extends Service {
    /**
     * The channel is created under this id and the notification is built with it too, so the two
     * must stay equal for the notification to land in that channel.
     */
    private final static String ANDROID_11_NOTIFICATION_CHANNEL_ID = "RoomKeepLifeServiceChannel";

    public final void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // 创建通知渠道
            NotificationChannel channel = new NotificationChannel(
                    ANDROID_11_NOTIFICATION_CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT);

            // 注册通知渠道
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                // Registering a channel whose id already exists only updates its name and
                // description, so calling this before every show re-uses the same channel.
                manager.createNotificationChannel(channel);
            }
        }
    }

    public final void showForegroundNotification(Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // The channel has to exist before startForeground posts a notification that points to
            // it.
            createNotificationChannel();
            // 创建通知点击后的意图
            Intent notificationIntent = new Intent(this, Live2dActivity2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // With CLEAR_TOP and SINGLE_TOP, a tap brings back a running Live2dActivity2 and hands
            // it the intent through onNewIntent, instead of stacking a new instance.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_IMMUTABLE is required for PendingIntents on apps targeting Android 12 or later.
            // Request code 0 means repeated calls map to the same PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent
                    , PendingIntent.FLAG_IMMUTABLE);

            // 构建通知并显示
            Notification notification = new NotificationCompat.Builder(this, ANDROID_11_NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("战舰助手正在语音通话中...")
                    .setSmallIcon(R.drawable.icon_logo_vivo)
                    .setContentIntent(pendingIntent)
                    .setShowWhen(false)
                    .build();

            // Posting again with the same id 110 replaces the notification instead of adding a
            // second one. The microphone type lets the service keep capturing audio while the app
            // is in the background.
            startForeground(110, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        }
    }

    /**
     * 停止前台服务
     */
    public void stopForegroundService() {
        // Has the same API 30 gate as the show path, so below Android 11 a "stop" command leaves
        // the service running.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // 取消前台服务，true 表示同时移除通知
            stopForeground(true);
            // 终止服务
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Shows the notification before any onStartCommand runs. A later "start" command then only
        // replaces it under the same id.
        showForegroundNotification(new Intent());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system passes a null intent when it restarts the service after killing it, and
        // nothing is done in that case.
        if (intent != null) {
            // Only "start" and "stop" are handled; any other value matches no case and does
            // nothing.
            String type = intent.getStringExtra("command");//要操作的类型
            switch (type) {
                case "start": {
                    // 启动服务就去显示一个通知
                    showForegroundNotification(intent);
                    break;
                }
                case "stop": {
                    stopForegroundService();
                    break;
                }
            }
        }

        // The base Service result asks the system to recreate the service if it is killed, which
        // is when the null intent above shows up.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }
}
