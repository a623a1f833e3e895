/*
 * Callback pair: onReport gets a context and an AdvCallback, and onFinish takes no arguments.
 */
package adv.active;

import android.content.Context;

public interface ReportCallback {

    void onReport(Context c, final AdvCallback callback);

    void onFinish();

}
