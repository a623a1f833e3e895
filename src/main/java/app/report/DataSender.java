package app.report;

import android.content.Context;

import java.io.IOException;

/**
 * send reports ordinary outcomes through SendResult, but an IOException may still reach the
 * caller.
 */
public interface DataSender {

    /**
     * send statics data
     */
    SendResult send(Context context, String data) throws IOException;

    /**
     * get the channel
     */
    int getChannel();
}
