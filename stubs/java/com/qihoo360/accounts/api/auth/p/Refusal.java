/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.p;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in: answers on the main thread, as the SDK does; and the service's refusal, for the
 * requests it cannot answer (an empty account, a captcha image, the methods it does not serve).
 */
public final class Refusal {
    /** The server's own message type: the presenters show the message as it is. */
    public static final int ERRNO = 10003;
    public static final int SUB_ERRNO = 0;
    public static final String MESSAGE = "账号服务暂不支持此操作";

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
