package com.qihoo.manufacturer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Stand-in for the push manufacturer bridge's message model (closed SDK): one push event (message,
 * notification, click, token, alias result) as the SDK hands it to the app's QPushReceiver.
 */
public class PushMessageModel implements Serializable {
    public String messageSource;
    public String messageType;
    public String messageId;
    public String title;
    public String description;
    public String content;
    public String jumpData;
    public String oldJumpData;
    public String jumpTo;
    public String alias;
    public String token;
    public boolean aliasSuccess;
    public int passThrough;
    /** 1 open the app, 2 open the activity in jumpTo, 3 open the web address in jumpTo, 4 callback only. */
    public int laterAction;

    /**
     * Reads a notification body: {"title", "description", "jump_data", "later_action", "jump_to"}.
     * A notification without a later action opens the app when tapped.
     */
    public void parseNotification(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        title = obj.optString("title");
        description = obj.optString("description");
        Object jump = obj.opt("jump_data");
        jumpData = jump == null ? "" : jump.toString();
        oldJumpData = jumpData;
        laterAction = obj.optInt("later_action", 1);
        jumpTo = obj.optString("jump_to");
    }
}
