package com.qihoo.manufacturer;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push manufacturer bridge's dispatcher (closed SDK). Messages go to the app's
 * push receiver as a broadcast inside this package (action ACTION_RECEIVE, extras
 * key_message_type and key_message); commands go to the push service as "action_command".
 */
public class PushMessageManager {
    public static final String ACTION_RECEIVE = "com.qihoo.pushsdk.action.RECEIVE";
    private static final PushMessageManager INSTANCE = new PushMessageManager();

    public static PushMessageManager getInstance() {
        return INSTANCE;
    }

    public void sendMessage(Context context, PushMessageModel model) {
        if (context == null || model == null) {
            return;
        }
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("key_message_type", model.messageType);
        intent.putExtra("key_message", model);
        context.sendBroadcast(intent);
    }

    public void sendCommand(Context context, String command, String content) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.qihoo.pushsdk.cx.PushService");
        intent.setAction("action_command");
        intent.putExtra("action_command", command);
        intent.putExtra("action_command_content", content);
        context.startService(intent);
    }
}
