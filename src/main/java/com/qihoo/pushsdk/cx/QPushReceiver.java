package com.qihoo.pushsdk.cx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;

import push.PushMessage;

/**
 * Base of the app's push receiver. Each delivered push event is queued with this receiver for
 * QPushInnerService, which calls the matching callback below on its worker thread.
 */
public abstract class QPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessage task = new PushMessage();
        task.receiver = this;
        task.intent = intent;
        QPushInnerService.pendingQueue.add(task);
        context.startService(new Intent(context, QPushInnerService.class));
    }

    public void onConnected(Context context) {
    }

    public void onDisconnected(Context context) {
    }

    public void onSetAlias(Context context, PushMessageModel model) {
    }

    public void onExtra(Context context, Intent intent, PushMessageModel model) {
    }

    public void onToken(Context context, PushMessageModel model) {
    }

    public void onReceivePassThroughMessage(Context context, PushMessageModel model) {
    }

    public void onNotificationMessageArrived(Context context, PushMessageModel model) {
    }

    public void onNotificationMessageClicked(Context context, PushMessageModel model) {
    }
}
