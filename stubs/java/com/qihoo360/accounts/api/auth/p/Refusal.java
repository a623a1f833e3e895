/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it holds
 * no account and refuses every sign-in request, as a server without accounts would. */
package com.qihoo360.accounts.api.auth.p;

import android.os.Handler;
import android.os.Looper;

/** Stand-in: answers every request on the main thread with the service's refusal. */
public final class Refusal {
    /** The server's own message type: the presenters show the message as it is. */
    public static final int ERRNO = 10003;
    public static final int SUB_ERRNO = 0;
    public static final String MESSAGE = "The account service is not available";

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
