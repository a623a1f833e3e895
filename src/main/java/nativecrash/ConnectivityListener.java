/*
 * Uploads collected stats when the screen turns on or connectivity changes while the network is
 * connected; disconnected events and background transitions do nothing. Both callbacks go through
 * reportIfNeeded, which stops in manual or safe mode or before the StartDate flag is set, then
 * updates the session with StatAgent's last active time. Without a LastSendDate flag it forces an
 * upload only after a failed upload, using StatAgent's static sending flag to skip overlapping
 * forced uploads. Otherwise it waits one second and starts a normal upload when
 * ReportManager.isReady returns false.
 */
package nativecrash;

import android.content.Context;

import app.report3.ReportManager;
import app.session2.AgentUtil;
import app.session2.ForegroundMonitor;
import app.session2.SessionUtil;
import app.session2.StatFlags;

/**
 * 网络可用或亮屏时检查并上报数据
 */
public final class ConnectivityListener implements ForegroundMonitor.NetworkListener {

    /**
     * Passed to every config, flag, session and upload call in reportIfNeeded.
     */
    public final Context context;

    /**
     * screen change.
     *
     * @param networkClass  networkClass
     * @param connected 网络是否连接
     */
    @Override
    public void onScreenOn(boolean connected, int networkClass) {
        AgentUtil.logDebug("QHStatAgent", "onScreenOn:networkIsAvailable=" + connected + ",networkClass=" + networkClass);
        if (connected) {
            reportIfNeeded();
        }
    }

    public ConnectivityListener(Context context) {
        this.context = context;
    }

    /**
     * connectivity changed.
     * 网络状态变化、重新连接
     *
     * @param networkClass  networkClass
     * @param connected 网络是否连接
     */
    @Override
    public void onConnectivityChanged(boolean connected, int networkClass) {
        AgentUtil.logDebug("QHStatAgent", "onConnectivityChanged:networkIsAvailable=" + connected + ",networkClass=" + networkClass);
        if (connected) {
            reportIfNeeded();
        }
    }

    @Override
    public void onBackground() {

    }

    /**
     * 立即上报
     */
    public void reportIfNeeded() {

        // Manual and safe mode both block automatic uploads from network or screen events.
        if (QHConfig2.isManualMode(context)) {
            return;
        }

        if (QHConfig2.isSafeMode(context)) {
            return;
        }

        // Nothing is uploaded until the StartDate flag has been recorded.
        if (!StatFlags.isSet(context, StatFlags.FlagKey.StartDate.name())) {
            return;
        }

        // The session is refreshed on both branches before any upload decision.
        SessionUtil.update(context, StatAgent.getLastActiveTime());
        if (!StatFlags.isSet(context, StatFlags.FlagKey.LastSendDate.name())) {
            // With no LastSendDate flag, an upload is forced only after
            // StatAgent.setUploadFailed(true).
            if (!StatAgent.isUploadFailed()) {
                return;
            }
            AgentUtil.logDebug("QHStatAgent", "立即上报");
            // StatAgent.sending is checked and set here so a second forced upload from this path
            // does not start while one runs; it is cleared once upload returns.
            if (StatAgent.isSending()) {
                return;
            }
            StatAgent.setSending(true);
            AgentUtil.upload(context, true);
            StatAgent.setSending(false);
        } else {
            // The sleep blocks the callback thread for one second; any Throwable, including
            // interruption, is swallowed.
            try {
                // 稍作延时再检查是否有待发送数据
                Thread.sleep(1000);
                if (!ReportManager.isReady(context)) {
                    AgentUtil.logDebug("QHStatAgent", "has data, starting...");
                    AgentUtil.upload(context, false);
                }
            } catch (Throwable e) {
                // do nothing
            }
        }
    }
}
