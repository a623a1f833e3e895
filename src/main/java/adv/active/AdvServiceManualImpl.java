/*
 * Upload trigger used for sample level 3: it stores the callback, and onFinish forwards to it
 * unconditionally once onReport has run, with no lifecycle, network or time checks.
 */
package adv.active;

import android.content.Context;

import app.session2.AgentUtil;

public final class AdvServiceManualImpl implements ReportCallback {

    public AdvCallback callback;

    public Context context;

    @Override
    public void onReport(Context context, AdvCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        if (callback == null) {
            AgentUtil.logDebug("AdvServiceManualImpl", "call back is null");
            return;
        }
        callback.onFinish();
    }
}
