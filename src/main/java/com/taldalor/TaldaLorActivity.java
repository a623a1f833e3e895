/*
 * Handles a click on a vendor push notification. The activity reads the notification's extras into
 * a PushMessageModel, forwards it to PushMessageManager, opens the requested app, activity or web
 * page, and finishes at once without showing anything. getDataFromNotification builds and verifies
 * the model and only then calls openNotificationLaterAction, which reads the action-type extra
 * again and rewrites jumpTo before opening. Errors along the path are reported to QDasManager
 * under "error_oppo".
 */
package com.taldalor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.safe.PushMessageVerify;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.qdas.QDasManager;

public class TaldaLorActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromNotification();
        // finish runs even when parsing fails or returns early, because getDataFromNotification
        // catches every Throwable itself.
        finish();
    }

    private void getDataFromNotification() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }
            PushMessageModel messageModel = new PushMessageModel();
            messageModel.messageSource = "oppo";
            messageModel.messageType = "key_notification_clicked";
            messageModel.passThrough = 0;
            messageModel.messageId = intent.getStringExtra("message_id");
            messageModel.title = intent.getStringExtra("title");
            messageModel.description = intent.getStringExtra("description");
            messageModel.jumpData = intent.getStringExtra("jump_data");
            // Keeps the raw jump data, since jumpData is replaced below by the result of
            // getManufacturerStringResult.
            messageModel.oldJumpData = messageModel.jumpData;
            LogUtils.i(LogUtils.TAG, "messageModel.jumpData=" + messageModel.jumpData);

            //OPPO 透传稍后动作：1 打开应用，2 打开页面，3 打开网址
            try {
                // This try is separate so that a failure while mapping the click action is
                // reported but verification and dispatch still go ahead. The mapping is skipped
                // entirely when isSupportNewQs is false.
                if (PushClientConfig.isSupportNewQs()) {
                    String actionType = intent.getStringExtra("oppo_click_action_type");

                    // The extra counts from zero while laterAction counts from one: "0" gives 1,
                    // "1" gives 2 and "2" gives 3. Any other value leaves laterAction untouched.
                    if (TextUtils.equals(actionType, "0")) {
                        messageModel.laterAction = 1;
                    } else if (TextUtils.equals(actionType, "1")) {
                        messageModel.laterAction = 2;
                    } else if (TextUtils.equals(actionType, "2")) {
                        messageModel.laterAction = 3;
                    }

                    if (messageModel.laterAction == 2) {
                        messageModel.jumpTo = intent.getStringExtra("oppo_click_action_activity");
                    } else if (messageModel.laterAction == 3) {
                        messageModel.jumpTo = intent.getStringExtra("oppo_click_action_url");
                    }
                }
            } catch (Throwable e) {
                QDasManager.onError(this, e, "error_oppo");
            }

            // A message that fails verification is neither dispatched nor opened.
            if (!PushMessageVerify.oppoMessageVerify(messageModel)) {
                return;
            }
            //jumpData 需要特殊处理
            messageModel.jumpData = PushMessageVerify.getManufacturerStringResult(messageModel.jumpData);

            PushMessageManager.getInstance().sendMessage(this.getApplicationContext(), messageModel);
            openNotificationLaterAction(intent, messageModel);
        } catch (Throwable e) {
            QDasManager.onError(this, e, "error_oppo");
        }
    }


    private void openNotificationLaterAction(final Intent intent, final PushMessageModel messageModel) {
        if (intent == null || messageModel == null) {
            return;
        }

        // The action type is read from the intent again rather than from laterAction, so this step
        // runs even when isSupportNewQs was false.
        String type = intent.getStringExtra("oppo_click_action_type");
        if (TextUtils.equals(type, "0")) {
            NotificationUtil.openApp(getApplicationContext(), messageModel);
        } else if (TextUtils.equals(type, "1")) {
            String activity = intent.getStringExtra("oppo_click_action_activity");
            if (TextUtils.isEmpty(activity)) return;
            // Wraps the component name in an intent URI, replacing any jumpTo set earlier. For
            // example, "com.a/.Main" becomes "intent:#Intent;component=com.a/.Main;end".
            messageModel.jumpTo = "intent:#Intent;component=" + activity + ";end";
            NotificationUtil.openAppActivityWithUri(getApplicationContext(), messageModel);
        } else if (TextUtils.equals(type, "2")) {
            String url = intent.getStringExtra("oppo_click_action_url");
            // An empty URL stops here, after the message has already been sent to
            // PushMessageManager.
            if (TextUtils.isEmpty(url)) return;
            messageModel.jumpTo = url;
            NotificationUtil.openSystemWeb(getApplicationContext(), messageModel);
        }
    }
}
