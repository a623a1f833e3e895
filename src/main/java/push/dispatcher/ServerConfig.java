package push.dispatcher;

/** The push server to connect to, and the heartbeat interval (ms) to keep on it. */
public class ServerConfig {
    private final String host;
    private final int port;
    private final long heartbeatInterval;

    public ServerConfig(String host, int port, long heartbeatInterval) {
        this.host = host;
        this.port = port;
        this.heartbeatInterval = heartbeatInterval;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public long getHeartbeatInterval() {
        return heartbeatInterval;
    }
}
