/* Stand-in for the accounts SDK's statistics hook (closed SDK, not served). It only logs. */
package com.qihoo360.accounts.api.util;

import android.util.Log;

import java.util.Map;

/** Stand-in: records page and click events in the log. */
public class QHStatManager {
    private static final QHStatManager INSTANCE = new QHStatManager();

    public static QHStatManager getInstance() {
        return INSTANCE;
    }

    public void onEvent(String event) {
        Log.d("QHStat", event);
    }

    public void onEvent(String event, Map<String, String> values) {
        Log.d("QHStat", event + " " + values);
    }

    public void onPageStart(String page) {
        Log.d("QHStat", "start " + page);
    }

    public void onPageEnd(String page) {
        Log.d("QHStat", "end " + page);
    }
}
