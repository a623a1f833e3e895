/*
 * Posts one statistics payload to AppContextHolder.reportUrl over HttpURLConnection and turns the
 * status code or failure into a SendResult. On success it records the report host's resolved IP
 * under LastIP. On the first failure after a success it triggers one network diagnosis through
 * NetworkCheck.
 */
package app.report;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import app.session2.PrefStore;

public final class HttpPostSender implements DataSender {

    public static HttpPostSender instance;

    public static int channel;
    /**
     * Arms the network diagnosis. It is cleared after one diagnosis and re-armed by the next
     * success, so a run of failures triggers it only once.
     */
    public boolean reportPending = true;

    @Override
    public SendResult send(Context context, String data) throws IOException {
        AgentUtil.logInfo("QHHttpPost", "send http request : data: " + data);
        SendResult result = new SendResult();
        HttpURLConnection connect = null;
        String urlServer;
        if (ReportSender.enabled) {
            urlServer = AppContextHolder.reportUrl;
        } else {
            urlServer = AppContextHolder.reportUrl;
        }
        try {
            connect = AgentUtil.openConnection(urlServer, "POST", data, "UTF-8");
            int responseCode = connect.getResponseCode();
            AgentUtil.logInfo("Network", "post:" + String.valueOf(responseCode));
            // Only 2xx counts as success: 204 passes, while 304 and 500 fail. error holds the code
            // either way.
            result.success = responseCode >= 200 && responseCode < 300;
            result.error = String.valueOf(responseCode);
            if (result.success) {
                ReportSender.enabled = false;
                URL url = new URL(urlServer);
                // Constructing the address resolves the host. getAddress is null when resolution
                // fails, and LastIP is then left unchanged.
                InetSocketAddress addr = new InetSocketAddress(url.getHost(), 80);
                if (addr.getAddress() != null) {
                    PrefStore.putString(context, "LastIP", addr.getAddress().getHostAddress());
                }
                reportPending = true;
            } else {
                if (reportPending) {
                    NetworkCheck.uploadNetworkStatus(context, urlServer);
                    reportPending = false;
                }
            }
        } catch (AssertionError e) {
            // getsockname 失败时转为 IOException 抛出
            if (e.getCause() != null && e.getMessage() != null && e.getMessage().contains("getsockname failed")) {
                throw new IOException(e.getMessage());
            } else {
                throw e;
            }
        } catch (Throwable e) {
            // Any other failure, such as a connect exception, yields a result with success false
            // and the exception message as error. Assertion errors, by contrast, propagate.
            result.error = e.getMessage();
            AgentUtil.logError("QHStatAgent", "上传数据出错: " + data, e);
            if (reportPending) {
                NetworkCheck.uploadNetworkStatus(context, urlServer);
                reportPending = false;
            }
        } finally {
            if (connect != null) {
                try {
                    // getInputStream throws for error status codes, which is ignored here, and
                    // disconnect still runs.
                    connect.getInputStream().close();
                } catch (Throwable ex) {
                    // ignore
                }
                connect.disconnect();
            }
        }
        return result;
    }

    @Override
    public int getChannel() {
        return channel;
    }
}
