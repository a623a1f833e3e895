/*
 * Posts a notification for a push message and opens whatever the message points to.
 * showNotification puts the model into a broadcast for ACTION_RECEIVE that only this app's package
 * receives. The open methods build an activity or view intent from jumpTo and attach the model as
 * "key_message", except openSystemWeb, which attaches only the address. They launch it through
 * start, which adds NEW_TASK and logs a failure instead of throwing.
 */
package com.qihoo.pushsdk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;

/**
 * Shows a received push notification and carries out what a tap on it asks for (open the app, an
 * activity or a web address).
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "qpush";

    /**
     * Posts the notification. Tapping it sends the message back to the app's push receiver with no
     * message type, so QPushInnerService handles it by its laterAction.
     */
    public static void showNotification(Context context, PushMessageModel model) {
        if (context == null || model == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Notification channels exist only from Android 8.0, where a notification without a
        // channel is not shown; creating the same channel id again does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(PushMessageManager.ACTION_RECEIVE);
        // setPackage confines the broadcast to receivers inside this app.
        click.setPackage(context.getPackageName());
        click.putExtra("key_message", model);
        // The same id serves as request code and notification id. A message that repeats a
        // messageId replaces its earlier notification and, through FLAG_UPDATE_CURRENT, its
        // extras. Every message without a messageId shares id 0.
        int id = model.messageId == null ? 0 : model.messageId.hashCode();
        PendingIntent pending = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        // Uses the app's own icon as the small icon; setAutoCancel removes the notification once
        // it is tapped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(model.title)
                .setContentText(model.description)
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    public static void openApp(Context context, PushMessageModel model) {
        // The launch intent is null when the app has no launcher activity, and then nothing opens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        start(context, withJumpData(intent, model));
    }

    /** jumpTo holds the activity's class name. */
    public static void openAppActivity(Context context, PushMessageModel model) {
        if (TextUtils.isEmpty(model.jumpTo)) {
            return;
        }
        Intent intent = new Intent();
        // The class is looked up inside this package only. An unknown name makes startActivity
        // throw, and start logs that failure.
        intent.setClassName(context.getPackageName(), model.jumpTo);
        start(context, withJumpData(intent, model));
    }

    /** jumpTo holds an intent URI ("intent:#Intent;component=...;end"). */
    public static void openAppActivityWithUri(Context context, PushMessageModel model) {
        try {
            // Malformed URI text throws here and is logged instead of opening anything.
            Intent intent = Intent.parseUri(model.jumpTo, 0);
            start(context, withJumpData(intent, model));
        } catch (Exception e) {
            LogUtils.e(LogUtils.TAG, "openAppActivityWithUri " + e);
        }
    }

    /** jumpTo holds a web address. */
    public static void openSystemWeb(Context context, PushMessageModel model) {
        if (TextUtils.isEmpty(model.jumpTo)) {
            return;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(model.jumpTo)));
    }

    private static Intent withJumpData(Intent intent, PushMessageModel model) {
        intent.putExtra("key_message", model);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        // NEW_TASK lets an activity start from a context that is not an Activity, such as a
        // receiver or service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(LogUtils.TAG, "open " + e);
        }
    }
}
