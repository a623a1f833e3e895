/*
 * Delivers queued receiver callbacks on the IntentService worker thread. Each handled intent polls
 * one PushMessage from pendingQueue and dispatches on its intent's "key_message_type" to the
 * matching QPushReceiver method. Connection, alias and extra types only call the receiver.
 * Message, notification and token types also report a realtime event with the message id and
 * source. For any other type, laterAction picks a click action. Intents and queue entries pair up
 * by count, not by identity.
 */
package com.qihoo.pushsdk.cx;

import android.app.IntentService;
import android.content.Intent;

import push.PushMessage;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.qdas.QDasManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QPushInnerService extends IntentService {
    public QPushInnerService() {
        super("QPushInnerService");
    }
    
    /**
     * Receiver tasks waiting to be dispatched by onHandleIntent.
     */
   public static ConcurrentLinkedQueue<PushMessage> pendingQueue = new ConcurrentLinkedQueue<PushMessage>();
    
    @Override
    public void onHandleIntent(Intent intent) {
    	// A default only; each branch that reports an event sets its own name.
    	String eventName = "key_receive_through_message";
    	LogUtils.d("check", "check getToken token=");
	    	if(intent != null) {
				// The incoming intent's extras are not read. It only triggers one poll, and an
				// empty queue ends the call.
				PushMessage pushMessage = pendingQueue.poll();
				if(pushMessage == null) {
					return;
				}
	    		try {
					QPushReceiver receiver = pushMessage.getReceiver();
					Intent sendIntent = pushMessage.getIntent();
					if (receiver == null || sendIntent == null) {
						return;
					}
					String type = sendIntent.getStringExtra("key_message_type");
					try {
						// The "key_message" extra must be a PushMessageModel; anything else,
						// including null, leaves the message undelivered without a report.
						if (sendIntent.getSerializableExtra("key_message") != null &&
								sendIntent.getSerializableExtra("key_message") instanceof PushMessageModel) {
							PushMessageModel message = (PushMessageModel) sendIntent.getSerializableExtra("key_message");
							if (message == null) {
								return;
							}
							if ("key_on_connected".equals(type)) {
								receiver.onConnected(QPushInnerService.this);
							} else if ("key_on_disconnected".equals(type)) {
								receiver.onDisconnected(QPushInnerService.this);
							} else if ("key_on_set_alias".equals(type)) {
								receiver.onSetAlias(QPushInnerService.this, message);
							} else if ("key_on_extra".equals(type)) {
								receiver.onExtra(QPushInnerService.this, sendIntent, message);
							} else {
								// Built only for the message-bearing types and sent after the
								// branch below picks eventName.
								Map<String,Object> event = new HashMap<String, Object>();
								event.put("messageId",message.messageId);
								event.put("sourceType",message.messageSource);
								if ("key_receive_through_message".equals(type)) {
									receiver.onReceivePassThroughMessage(QPushInnerService.this, message);
									eventName = "key_receive_through_message";
								} else if ("key_notification_arrived".equals(type)) {
									receiver.onNotificationMessageArrived(QPushInnerService.this, message);
									eventName = "key_notification_arrived";
								} else if ("key_notification_clicked".equals(type)) {
									receiver.onNotificationMessageClicked(QPushInnerService.this, message);
									eventName = "key_notification_clicked";
								} else if("key_on_token".equals(type)) {
									receiver.onToken(QPushInnerService.this, message);
									eventName = "key_on_token";
								} else {
									// Example: laterAction 2 calls the clicked callback, opens the
									// app activity, and reports "key_notification_clicked" with
									// laterAction 2 in the event.
									switch (message.laterAction) {
										case 1: {
											receiver.onNotificationMessageClicked(QPushInnerService.this, message);
											NotificationUtil.openApp(getApplicationContext(), message);
											event.put("laterAction", 1);
											eventName = "key_notification_clicked";
											break;
										}

										case 2: {
											receiver.onNotificationMessageClicked(QPushInnerService.this, message);
											NotificationUtil.openAppActivity(getApplicationContext(), message);
											event.put("laterAction", 2);
											eventName = "key_notification_clicked";
											break;
										}

										case 3: {
											receiver.onNotificationMessageClicked(QPushInnerService.this, message);
											NotificationUtil.openSystemWeb(getApplicationContext(), message);
											event.put("laterAction", 3);
											eventName = "key_notification_clicked";
											break;
										}

										case 4: {
											receiver.onNotificationMessageClicked(QPushInnerService.this, message);
											event.put("laterAction", 4);
											eventName = "key_notification_clicked";
											break;
										}

										default: {
											// Unknown laterAction values call no receiver method
											// and pass a null event name to onRealtimeEvent.
											eventName = null;
											break;
										}
								    }
								}
								QDasManager.onRealtimeEvent(QPushInnerService.this, eventName, event);
							}
						}
					}catch(Exception e) {
						// Reports failures from receiver callbacks and NotificationUtil; the outer
						// catch covers Throwables from reading the queued message and its intent.
						QDasManager.onError(QPushInnerService.this, e, "error_qihoo");
					}
				}catch(Throwable e) {
					QDasManager.onError(QPushInnerService.this, e, "error_qihoo");
				}
	    	}
    }

	
}
