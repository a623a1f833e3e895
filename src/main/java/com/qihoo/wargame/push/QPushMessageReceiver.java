/*
 * Receives push-service callbacks for connection changes, pass-through and notification messages,
 * and token and alias results. Each callback turns its message into readable text, logs it, and
 * re-broadcasts it inside the app as an updateUI intent that carries the text under "msg". On
 * connect it also binds the logged-in account id as the push alias. A notification click also
 * forwards the whole message model through BroadcastHelper as "ACTION_PUSH_JUMP", so another
 * component can act on its jump data.
 */
package com.qihoo.wargame.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.QPushReceiver;

import app.session.LoginManager;
import app.ui.BroadcastHelper;
import app.route.Logger;

import pushinfo.PushStatus;

public class QPushMessageReceiver extends QPushReceiver {
    /**
     * The action is built from the package name, for example "<package>.action.updateUI", and
     * setPackage limits delivery to components of this same package. Every callback below funnels
     * its text through here.
     */
    public final void broadcastMessage(Context context, String msg) {
        Logger.logDebug("test_new_receive", "send_message:" + msg);
        Intent broadcast = new Intent();
        broadcast.setAction(context.getPackageName() + ".action.updateUI");
        broadcast.setPackage(context.getPackageName());
        broadcast.putExtra("msg", msg);
        context.sendBroadcast(broadcast);
    }

    @Override
    public void onConnected(Context context) {
        broadcastMessage(context, "onConnected");
        Logger.logDebug("QPushMessageReceiver", "QPushMessageReceiver onConnected");
        // Any failure while reading the account id or binding it as the push alias is logged and otherwise ignored.
        // The push status is still logged afterwards.
        try{
            // The alias is bound on every connect, so a reconnect binds the current account id
            // again.
            String qid = LoginManager.getInstance().getAccountId();
            Logger.logDebug("QPushMessageReceiver", "QPushMessageReceiver qid：" + qid);
            LoginManager.bindPushAlias(context, qid);
        }catch(Exception e){
            Logger.logDebug("QPushMessageReceiver", "QPushMessageReceiver bindPushAlias failed：" + e);
        }
        Logger.logDebug("QPushMessageReceiver", "QPushMessageReceiver msg：" + PushStatus.describe(context));
    }

    @Override
    public void onDisconnected(Context context) {
        broadcastMessage(context, "onDisconnected");
        Logger.logDebug("QPushMessageReceiver", "QPushMessageReceiver onDisconnected");
    }

    @Override
    public void onReceivePassThroughMessage(Context context, PushMessageModel model) {
        String msg = "接收到透传消息，开发者可自定义格式\nmessageId:"
                + model.messageId + "\n"
                + "content:"
                + model.content + "\n"
                + "source:"
                + model.messageSource;
        Logger.logDebug("QPushMessageReceiver", msg);
        broadcastMessage(context, msg);
    }

    @Deprecated
    @Override
    public void onNotificationMessageArrived(Context context, PushMessageModel model) {
        String msg = "接收到通知栏消息\nmessageId:"
                + model.messageId + "\n"
                + "title:"
                + model.title + "\n"
                + "description:"
                + model.description + "\n"
                + "source:"
                + model.messageSource + "\n"
                + "jumpData:"
                + model.jumpData;
        Logger.logDebug("QPushMessageReceiver", msg);
        broadcastMessage(context, msg);
    }

    @Override
    public void onNotificationMessageClicked(Context context, PushMessageModel model) {
        String msg = "接收到通知栏消息被点击\nmessageId:"
                + model.messageId + "\n"
                + "title:"
                + model.title + "\n"
                + "description:"
                + model.description + "\n"
                + "source:"
                + model.messageSource + "\n"
                + "jumpData:"
                + model.jumpData;
        Logger.logDebug("QPushMessageReceiver", msg);
        broadcastMessage(context, msg);

        // putSerializable requires the model to be Serializable. The receiver of
        // "ACTION_PUSH_JUMP" reads it back under "key_message".
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_message", model);
        BroadcastHelper.broadcast("ACTION_PUSH_JUMP", bundle);
    }

    @Override
    public void onToken(Context context, PushMessageModel model) {
        // String concatenation turns a null source into the text "null", for example "null \n
        // 注册成功的Token:abc\n" when only the token is set.
        String msg = model.messageSource;
        // An empty or null token leaves only the source in the text.
        if (!TextUtils.isEmpty(model.token)) {
            msg += " \n 注册成功的Token:" + model.token + "\n";
        }
        Logger.logDebug("QPushMessageReceiver", msg);
        broadcastMessage(context, msg);
    }

    @Override
    public void onSetAlias(Context context, PushMessageModel model) {
        String msg = model.messageSource;
        // An empty alias is reported as an unset. The success flag is appended either way, so
        // source "S", an empty alias and a failed result give "S  unset-alias   Fail".
        if (TextUtils.isEmpty(model.alias)) {
            msg += "  unset-alias ";
        } else {
            msg += "  set-alias :" + model.alias;
        }
        if (model.aliasSuccess) {
            msg += "  Success";
        } else {
            msg += "  Fail";
        }
        Logger.logDebug("QPushMessageReceiver", msg);
        broadcastMessage(context, msg);
    }
}
