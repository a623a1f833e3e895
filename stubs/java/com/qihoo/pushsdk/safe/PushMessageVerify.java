package com.qihoo.pushsdk.safe;

import android.text.TextUtils;

import com.qihoo.manufacturer.PushMessageModel;

import org.json.JSONObject;

/**
 * Stand-in for the push SDK's message check (closed SDK part). A push message passes when it is a
 * JSON object; an OPPO click passes when it carries a message id; vendor strings pass unchanged.
 */
public class PushMessageVerify {
    public static boolean qpushMessageVerify(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        try {
            new JSONObject(message);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean oppoMessageVerify(PushMessageModel model) {
        return model != null && !TextUtils.isEmpty(model.messageId);
    }

    public static String getManufacturerStringResult(String value) {
        return value;
    }
}
