package com.qihoo.pushsdk.cx;

import org.json.JSONObject;

/** Tells the kind of a received push message body. */
public class MessageParser {

    public static class MessageTypeParser {
        /** "transmission" for a pass-through body, "notification" for a notification, else "". */
        public static String getType(String message) {
            try {
                JSONObject obj = new JSONObject(message);
                if (obj.has("transmission")) {
                    return "transmission";
                }
                if (obj.has("notification")) {
                    return "notification";
                }
            } catch (Exception ignored) {
            }
            return "";
        }
    }
}
