/*
 * Reads the dispatcher address from the push SDK's preferences and turns it into a ServerConfig
 * with the StackConfig heartbeat interval. Every result, success or failure, is handed to the
 * listener synchronously.
 */
package push.dispatcher;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.push.config.StackConfig;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;

/**
 * Finds the push server. Its address ("host:port") is the dispatcher setting
 * (PushClientAgent.setDispatcherUrl). With no address set, loading fails with type 1 (do not retry).
 */
public class ConfigDispatcher {
    public static final int FAIL_NO_SERVER = 1;
    public static final int FAIL_BAD_ADDRESS = 2;

    public interface ConfigLoadListener {
        void onConfigLoad(ConfigLoadResult key, ServerConfig serverConfig, boolean isSuccess, int unSuccessType, boolean usedMock);
    }

    private static ConfigDispatcher instance;
    private final Context context;

    private ConfigDispatcher(Context context) {
        this.context = context;
    }

    public static synchronized ConfigDispatcher getInstance(Context context) {
        // A singleton made with a null context is replaced on the next call, so a later valid
        // context takes effect.
        if (instance == null || instance.context == null) {
            instance = new ConfigDispatcher(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public void loadConfig(ConfigLoadListener listener, boolean useCache) {
        String address = SharePreferenceUtils.getInstance(context).getDispatcherUrl();
        if (TextUtils.isEmpty(address)) {
            listener.onConfigLoad(null, null, false, FAIL_NO_SERVER, false);
            return;
        }
        String hostPort = address.contains("://") ? address.substring(address.indexOf("://") + 3) : address;
        int slash = hostPort.indexOf('/');
        if (slash >= 0) {
            hostPort = hostPort.substring(0, slash);
        }
        int colon = hostPort.lastIndexOf(':');
        try {
            // With no colon, substring(0, -1) throws, and a port that is not a number throws
            // NumberFormatException. Both report FAIL_BAD_ADDRESS, as does any RuntimeException
            // thrown by the listener's success call.
            String host = hostPort.substring(0, colon);
            int port = Integer.parseInt(hostPort.substring(colon + 1));
            ServerConfig config = new ServerConfig(host, port, StackConfig.getInstance().getHeartbeatInterval());
            listener.onConfigLoad(new ConfigLoadResult(address), config, true, 0, false);
        } catch (RuntimeException e) {
            listener.onConfigLoad(null, null, false, FAIL_BAD_ADDRESS, false);
        }
    }
}
