/*
 * Runs a network diagnosis after an upload failure and reports it as a __DC_Network_Status__
 * event. uploadNetworkStatus is enabled only by debug flag 5 and queues a task that calls
 * collectNetworkStatus. That method resolves the report host, probes port 80 on it and, when
 * needed, on the configured check host, then builds the event through EventParams. The task hands
 * the event to ReportManager.
 */
package app.report;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

import nativecrash.DelayedTask;
import nativecrash.StatAgent;

import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import app.session2.EventParams;
import app.session2.SdkConstants;

import adv.active.EventReporter;
import app.report3.ReportManager;

public final class NetworkCheck {

    public static void uploadNetworkStatus(final Context context, final String url) {
        if (!AgentUtil.hasFlag(AppContextHolder.getDebugFlags(), 5)) {
            return;
        }
        DelayedTask task = new DelayedTask(true) {
            @Override
            public final void execute() throws Throwable {
                JSONObject loc = collectNetworkStatus(context, url);
                if (loc == null) {
                    return;
                }
                ReportManager.reportEvent(context, loc, false
                        , StatAgent.Level.L5);
            }
        };
        EventReporter.getExecutor(context).execute(task);
    }

    /**
     * True only if a TCP connect to port 80 completes within 30 seconds; any failure, including an
     * unresolvable host, gives false. The socket is closed on both paths.
     */
    public static boolean checkPort(String host) {
        AgentUtil.logInfo("NetworkCheck", "开始检测端口:host=" + host + ",port=80");
        Socket socket = new Socket();
        try {
            socket.setSoTimeout(30000);
            socket.connect(new InetSocketAddress(host, 80), 30000);
        } catch (Throwable e) {
            AgentUtil.logError("NetworkCheck", "portCheck error", e);
            return false;
        } finally {
            try {
                socket.close();
            } catch (Throwable t) {
                AgentUtil.logError("NetworkCheck", "portCheck error", t);
            }
        }
        return true;
    }

    public static JSONObject collectNetworkStatus(Context context, String url) {
        String ip = null;
        String host = null;
        //1表示成功，0表示失败，null表示未检测
        String port = null;
        // Goes into the event as port360. It is reset to null when the report host's own port
        // check succeeds, because the check host is then not probed.
        String checkHostPort = "1";
        String checkHost = AgentUtil.getConfigString(SdkConstants.CHECK_HOST);
        int netConnStat = 0;
        try {
            netConnStat = AgentUtil.isNetworkAvailable(context) ? 1 : 0;
            URL netUrl = new URL(url);
            host = netUrl.getHost();
            InetSocketAddress addr = new InetSocketAddress(netUrl.getHost(), 80);
            // Host did not resolve, so only the check host is probed. For example, if the check
            // host is reachable the event has ip=null, port=null and port360=1.
            if (addr.getAddress() == null) {
                ip = null;
                port = null;
                checkHostPort = checkPort(checkHost) ? "1" : "0";
            } else {
                ip = addr.getAddress().getHostAddress();
                //检测URL|IP的80端口是否成功
                port = checkPort(netUrl.getHost()) ? "1" : "0";
                // If the report host is reachable, the event has port=1 and port360=null. If it is
                // unreachable, port=0 and port360 comes from probing the check host.
                if (port.equals("0")) { // 访问单URL的port失败
                    //失败时再检测备用地址的80端口
                    checkHostPort = checkPort(checkHost) ? "1" : "0";
                } else {
                    checkHostPort = null;
                }
            }
        } catch (Throwable e) {
            // A malformed URL or other error marks ip as err, and host keeps whatever was set
            // before the failure. The check host is still probed.
            ip = "err";
            AgentUtil.logError("NetworkCheck", "", e);
            checkHostPort = checkPort(checkHost) ? "1" : "0";
        }
        AgentUtil.logInfo("NetworkCheck", "检测完成");
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ip", ip);
            params.put("host", host);
            params.put("port", port);
            params.put("port360", checkHostPort);
            return EventParams.build(context, "__DC_Network_Status__", null, params
                    , netConnStat, null, null, System.currentTimeMillis());
        } catch (Throwable e) {
            AgentUtil.logError("NetworkCheck", "", e);
        }
        // null when the event cannot be built; uploadNetworkStatus then reports nothing.
        return null;
    }


}
