/*
 * Runs an AndServer web server as an Android service and reports its lifecycle to
 * ThreeDResourceManager. onCreate builds the server on the static port with a 15-second timeout
 * and a listener that forwards started, exception and stopped events. onStartCommand starts it and
 * onDestroy shuts it down. Binding is not supported, since onBind returns null. START_STICKY asks
 * the system to restart the service if it is killed.
 */
package com.qihoo.wargame.jalteria.localhttp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.qihoo.wg.wows.R;

import jalteria.localweb.ThreeDResourceManager;
import app.route.Logger;

import java.util.concurrent.TimeUnit;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

public class LocalHttpCoreService extends Service {

    public final String logTag = "tag_lh";
    /**
     * Built in onCreate, which Android runs before onStartCommand and onDestroy, so both can use
     * it without a null check.
     */
    public Server server = null;
    /**
     * Static and shared by the whole process, but read only when the server is built in onCreate,
     * so a later change does not move a running server.
     */
    public static int port = 8082;

    @Override
    public void onCreate() {
        Logger.logWarning(logTag, "LocalHttpCoreService onCreate");
        server = AndServer.webServer(this)
                .port(port)
                .timeout(15, TimeUnit.SECONDS)
                .listener(new Server.ServerListener() {
                    @Override
                    public void onStarted() {
                        ThreeDResourceManager.getInstance().onServerStart(LocalHttpCoreService.this);
                    }

                    @Override
                    public void onException(final Exception e) {
                        // Only the exception message is passed on, and it may be null.
                        ThreeDResourceManager.getInstance().onServerException(LocalHttpCoreService.this,e.getMessage());
                    }

                    @Override
                    public void onStopped() {
                        ThreeDResourceManager.getInstance().onServerStop(LocalHttpCoreService.this);
                    }
                }).build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.logWarning(logTag, "LocalHttpCoreService onDestroy");
        server.shutdown();
        super.onDestroy();
    }

    public final void showForegroundNotification() {
        // Notification channels exist only from Android O (API 26); on older versions nothing is
        // posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "LocalHttpCoreService";
            String CHANNEL_ONE_NAME = "主服务";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            // VISIBILITY_SECRET keeps the notification off the lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ONE_ID)
                    .setAutoCancel(false)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("正在运行")
                    .setSmallIcon(R.drawable.icon_logo_vivo); //设置通知图标

            Notification notification = builder.build();
            startForeground(1, notification);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Calling startForeground meets the platform requirement when the service was started with
        // startForegroundService; stopForeground(true) then removes the notification right away.
        showForegroundNotification();
        stopForeground(true);
        Logger.logWarning(logTag, "LocalHttpCoreService onStartCommand");
        // startup is called on every start command, not only the first.
        server.startup();
        return START_STICKY;
    }

    public static int getPort() {
        return port;
    }

}
