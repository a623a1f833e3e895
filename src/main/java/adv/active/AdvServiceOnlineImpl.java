package adv.active;

import android.content.Context;

import app.session2.AgentUtil;
import app.session2.ForegroundMonitor;

/**
 * Upload trigger used for sample level 1. It uploads once at start and again when
 * ForegroundMonitor reports a connected network.
 */
public final class AdvServiceOnlineImpl implements ReportCallback {

    public AdvCallback callback;

    public long last = 0L;


    @Override
    public void onReport(Context context, AdvCallback callback) {
        this.callback = callback;

        //应用启动时尝试进行上传一次
        callback.onFinish();
        // Both the screen-on and connectivity callbacks trigger only when a network is connected,
        // and they bypass the 30-second check in onFinish.
        ForegroundMonitor.register(context, new ForegroundMonitor.NetworkListener() {
            @Override
            public void onScreenOn(boolean connected, int networkType) {
                if (connected) {
                    callback.onFinish();
                }
            }

            @Override
            public void onBackground() {
            }

            @Override
            public void onConnectivityChanged(boolean connected, int networkType) {
                if (connected) {
                    callback.onFinish();
                }
            }
        });
    }

    @Override
    public void onFinish() {
        if (callback == null) {
            AgentUtil.logDebug("AdvServiceOnlineImpl", "call back is null");
            return;
        }
        // Same 30-second minimum interval as the active implementation. last moves only when a
        // call is accepted.
        long now = System.currentTimeMillis();
        if (now - last < 30L * 1000L) {
            AgentUtil.logDebug("AdvServiceOnlineImpl", "调用间隔小时30秒");
            return;
        }
        last = now;
        callback.onFinish();
    }
}
