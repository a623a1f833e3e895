/*
 * Android service that takes push data and control signals, either through its bound binder or as
 * extras on start intents, and turns them into PushMessageModel objects sent through
 * PushMessageManager. Push content goes through dispatchMessage, which verifies it and then either
 * forwards the raw text or parses it as a transmission or a notification. restartIfNeeded restarts
 * PushClientAgent when it reports a restart is needed. On Android O and later, while the app is in
 * the background, it uses an ICheckInterface from PushService and binds first when none is held
 * yet. The shared fields bound and checkInterface track that connection, and onDestroy unbinds it.
 */
package com.qihoo.pushsdk.cx;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.safe.PushMessageVerify;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.qdas.QDasManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushLocalService extends Service {
    public static final String simpleName = PushLocalService.class.getSimpleName();
    /**
     * Set to true only after onServiceConnected runs, and cleared on disconnect or destroy;
     * onDestroy unbinds only while it is true.
     */
    public boolean bound = false;
    /**
     * Proxy to PushService; null until the connection completes and again after a disconnect, and
     * restartIfNeeded binds whenever it is null.
     */
    public ICheckInterface checkInterface;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            checkInterface = ICheckInterface.Stub.asInterface(service);
            try {
                String msg = "PushClientAgent.getInstance().getNeedRestart()=" + PushClientAgent.getInstance().getNeedRestart();
                LogUtils.i(LogUtils.TAG, msg);
                // The bind requested by restartIfNeeded is asynchronous, so the restart it put off
                // runs here, after the restart flag is checked again.
                if (PushClientAgent.getInstance().getNeedRestart()) {
                    PushClientAgent.getInstance().start(PushLocalService.this, checkInterface);
                }
            } catch (Exception e) {
                QDasManager.onError(PushLocalService.this, e, "error_qihoo");
            }
            // Set even when the start throws, because the connection itself has succeeded and
            // onDestroy must still unbind it.
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes the next restartIfNeeded bind again rather than call a dead
            // binder.
            checkInterface = null;
            bound = false;
        }
    };

    public static String getTag() {
        return simpleName;
    }

    /**
     * Does nothing unless PushClientAgent reports a restart is needed; any exception is reported
     * to QDasManager instead of being thrown.
     */
    public final void restartIfNeeded() {
        LogUtils.i(LogUtils.TAG, "handleRestart PushClientAgent.getInstance().getNeedRestart():" + PushClientAgent.getInstance().getNeedRestart());
        if (PushClientAgent.getInstance().getNeedRestart()) {
            try {
                // Only on O and later while in the background is the ICheckInterface path used;
                // otherwise the agent starts with just this context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AndroidUtils.isAppForeground(this)) {
                    if (checkInterface != null) {
                        PushClientAgent.getInstance().start(this, checkInterface);
                    } else {
                        // No start happens here; onServiceConnected starts the agent once the
                        // binding completes, and each call made before then asks to bind again
                        // with the same connection.
                        Intent i = new Intent(this, PushService.class);
                        bindService(i, serviceConnection, BIND_AUTO_CREATE);
                    }
                } else {
                    PushClientAgent.getInstance().start(this);
                }
            } catch (Exception e) {
                QDasManager.onError(this, e, "error_qihoo");
            }
        }
    }


    /**
     * Returns false only when verification rejects the message; a parse failure or an unknown type
     * still returns true with nothing forwarded, and id becomes the string messageId.
     */
    public final boolean dispatchMessage(long id, String message) {
        LogUtils.i(LogUtils.TAG, "qs:centent=" + message);
        //校验消息
        if (!PushMessageVerify.qpushMessageVerify(message)) {
            return false;
        }

        //关闭SDK解析时直接转发原始消息
        if (PushClientConfig.getCloseSdkParseMessage(this)) {
            // The whole unparsed message becomes the content, sent as pass-through (passThrough
            // 1).
            PushMessageModel pushMessageModel = new PushMessageModel();
            pushMessageModel.messageId = String.valueOf(id);
            pushMessageModel.messageSource = "qihoo";
            pushMessageModel.passThrough = 1;
            pushMessageModel.content = message;
            pushMessageModel.messageType = "key_receive_through_message";
            PushMessageManager.getInstance().sendMessage(this, pushMessageModel);
        } else {
            //解析消息转发
            String typeMsg = MessageParser.MessageTypeParser.getType(message);
            // For a transmission, only the content field of the transmission object is forwarded;
            // if that object is missing, getJSONObject throws and the error is reported, while a
            // missing content field gives an empty string.
            if (TextUtils.equals(typeMsg, "transmission")) {
                try {
                    JSONObject transmissionObj = new JSONObject(message);
                    JSONObject tramisssionBody = transmissionObj.getJSONObject("transmission");
                    if (tramisssionBody != null) {
                        String transmissionMsg = tramisssionBody.optString("content");
                        PushMessageModel pushMessageModel = new PushMessageModel();
                        pushMessageModel.messageId = String.valueOf(id);
                        pushMessageModel.content = transmissionMsg;
                        pushMessageModel.messageSource = "qihoo";
                        pushMessageModel.passThrough = 1;
                        pushMessageModel.messageType = "key_receive_through_message";
                        PushMessageManager.getInstance().sendMessage(this, pushMessageModel);
                    }
                } catch (JSONException e) {
                    QDasManager.onError(this, e, "error_qihoo");

                }
            } else if (TextUtils.equals(typeMsg, "notification")) {

                try {
                    JSONObject notificationObj = new JSONObject(message);
                    // The notification value is taken as a string, so an absent key gives an empty
                    // string and nothing is shown.
                    String nfObj = notificationObj.optString("notification");
                    if (!TextUtils.isEmpty(nfObj)) {
                        PushMessageModel model = new PushMessageModel();
                        model.parseNotification(nfObj);
                        model.messageId = String.valueOf(id);
                        model.messageSource = "qihoo";
                        model.passThrough = 0;
                        model.messageType = "key_notification_arrived";
                        // The model is sent to listeners, then shown as a notification, then
                        // logged as an arrival event, with passThrough 0 to mark it as a
                        // notification.
                        PushMessageManager.getInstance().sendMessage(this, model);
                        NotificationUtil.showNotification(getApplicationContext(), model);
                        //消息到达
                        QDasManager.notificationEnableEvent(getApplicationContext(),model);
                    }
                } catch (JSONException e) {
                    QDasManager.onError(this, e, "error_qihoo");
                }
            }
        }
        return true;
    }


    /**
     * Binder returned from onBind; both methods catch Throwable so that no error goes back to the
     * calling client.
     */
    public ILocalInterface.Stub localBinder = new ILocalInterface.Stub() {

        @Override
        public void checkConn() throws RemoteException {
            try {
                // Each connection check from the client may trigger a restart.
                LogUtils.d(getTag(), "check conn from PushClient");
                restartIfNeeded();
            } catch (Throwable e) {
                QDasManager.onError(PushLocalService.this, e, "error_qihoo");
            }
        }

        @Override
        public void sendMessage(long id, String message) throws RemoteException {
            try {
                LogUtils.d(getTag(), "receive_message_from PushClient");
                dispatchMessage(id, message);
            } catch (Throwable e) {
                QDasManager.onError(PushLocalService.this, e, "error_qihoo");
            }
        }

    };

    @Override
    public IBinder onBind(Intent intent) {

        return localBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Thread thread = Thread.currentThread();
        LogUtils.i(simpleName, "获取当前线程：" + thread.getName());
        // Extras are tested in a fixed order and only the first key found is handled, so an intent
        // carrying both message and restart is only dispatched.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("message")) {
                    // getLong gives 0 when message_id is absent, so such a message gets messageId
                    // "0".
                    Long id = bundle.getLong("message_id");
                    String message = bundle.getString("message");
                    LogUtils.d(getTag(), "check conn from onStartCommand");
                    dispatchMessage(id, message);
                } else if (bundle.containsKey("restart")) {
                    restartIfNeeded();
                } else if (bundle.containsKey("bindSuccess")) {
                    // Connection state changes are forwarded as models carrying only a source and
                    // a type.
                    PushMessageModel model = new PushMessageModel();
                    model.messageSource = "qihoo";
                    model.messageType = "key_on_connected";
                    PushMessageManager.getInstance().sendMessage(this, model);
                } else if (bundle.containsKey("connectCanceled")) {
                    PushMessageModel model = new PushMessageModel();
                    model.messageSource = "qihoo";
                    model.messageType = "key_on_disconnected";
                    PushMessageManager.getInstance().sendMessage(this, model);
                } else if (bundle.containsKey("set_alias")) {
                    PushMessageModel model = new PushMessageModel();
                    model.messageSource = "qihoo";
                    model.messageType = "key_on_set_alias";
                    model.alias = bundle.getString("set_alias");
                    model.aliasSuccess = bundle.getBoolean("set_alias_success");
                    PushMessageManager.getInstance().sendMessage(this, model);
                } else if (bundle.containsKey("unset_alias")) {
                    PushMessageModel model = new PushMessageModel();
                    model.messageSource = "qihoo";
                    model.messageType = "key_on_set_alias";
                    model.alias = "";
                    model.aliasSuccess = bundle.getBoolean("set_alias_success");
                    PushMessageManager.getInstance().sendMessage(this, model);
                }
            }
        }
        // START_STICKY lets the system recreate the service with a null intent, which the null
        // check above handles.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            // Unbinding a connection that never completed would throw, so the bound flag guards it
            // and any error is reported rather than stopping destruction.
            if (bound) {
                unbindService(serviceConnection);
                bound = false;
            }
        } catch (Exception e) {
            QDasManager.onError(this, e, "error_qihoo");
        }
        super.onDestroy();
    }
}
