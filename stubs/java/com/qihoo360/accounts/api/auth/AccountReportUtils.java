/* Stand-in for the closed 360 accounts SDK (not served by any registry); login area. */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.util.Log;

/** Stand-in: the SDK's error report to its maker's statistics; here it only logs. */
public class AccountReportUtils {
    public static void report(Context context, String function, Object report) {
        Log.i("AccountReportUtils", function + ": " + report);
    }
}
