/*
 * Process-wide singleton, created when the nested Holder class is first used by getInstance;
 * shouldHandle always returns false and setHandler ignores its argument, so no message is handled.
 */
package handlers;

import android.content.Context;
import android.os.Handler;

import message.MessageData;

public class ResponseHandler {

    public static class Holder {
        public static final ResponseHandler instance = new ResponseHandler();

        public static ResponseHandler getInstance() {
            return instance;
        }
    }

    public static ResponseHandler getInstance() {
        return Holder.getInstance();
    }

    public boolean shouldHandle(Context context, MessageData messageData) {
        return false;
    }

    public void setHandler(Handler handler) {
    }
}
