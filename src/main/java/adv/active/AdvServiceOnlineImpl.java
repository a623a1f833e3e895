package adv.active;

import android.content.Context;

import app.session2.AgentUtil;
import app.session2.ForegroundMonitor;

/**
 * Upload trigger used for sample level 1. It uploads once at start and again when
 * ForegroundMonitor reports a background state.
 */
public final class AdvServiceOnlineImpl implements ReportCallback {

    public AdvCallback callback;

    public long last = 0L;


    @Override
    public void onReport(Context context, AdvCallback callback) {
        this.callback = callback;

        //应用启动时尝试进行上传一次
        callback.onFinish();
        // Both the state and mode callbacks trigger only when isBackground is true, and they
        // bypass the 30-second check in onFinish.
        ForegroundMonitor.addListener(context, new ForegroundMonitor.NetworkListener() {
            @Override
            public void onStateChanged(boolean isBackground, int mode) {
                if (isBackground) {
                    callback.onFinish();
                }
            }

            @Override
            public void onStopped() {
            }

            @Override
            public void onModeChanged(boolean isBackground, int mode) {
                if (isBackground) {
                    callback.onFinish();
                }
            }
        });
    }

    @Override
    public void onFinish() {
        if (callback == null) {
            AgentUtil.debug("AdvServiceOnlineImpl", "call back is null");
            return;
        }
        // Same 30-second minimum interval as the active implementation. last moves only when a
        // call is accepted.
        long now = System.currentTimeMillis();
        if (now - last < 30L * 1000L) {
            AgentUtil.debug("AdvServiceOnlineImpl", "调用间隔小时30秒");
            return;
        }
        last = now;
        callback.onFinish();
    }
}
