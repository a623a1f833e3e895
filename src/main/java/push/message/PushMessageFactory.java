package push.message;

import push.dispatcher.ServerConfig;
import push.request.BindRequest;

/**
 * Builds the messages the client sends. OpCodes: 0 ping, 2 bind, 4 message ack, 16 vendor token,
 * 17 alias; each carries its opCode in the "op" property.
 */
public class PushMessageFactory {
    public static final short VERSION = 0x5;

    private static PushMessage create(int opCode) {
        PushMessage message = new PushMessage(VERSION, (short) opCode);
        message.setProperty("op", String.valueOf(opCode));
        return message;
    }

    public static PushMessage createPing() {
        return create(0);
    }

    /** "ai" app id, "di" device id, "hb" heartbeat interval in seconds. */
    public static PushMessage createBind(BindRequest request, ServerConfig config) {
        PushMessage message = create(2);
        message.setProperty("ai", request.getAppId());
        message.setProperty("di", request.getDeviceId());
        message.setProperty("hb", String.valueOf(config.getHeartbeatInterval() / 1000));
        return message;
    }

    public static PushMessage createAck(String ack) {
        PushMessage message = create(4);
        message.setProperty("ack", ack);
        return message;
    }

    public static PushMessage createManufacturerToken(String token) {
        PushMessage message = create(16);
        message.setProperty("mt", token);
        return message;
    }

    /** An empty alias unsets it. */
    public static PushMessage createAlias(String alias) {
        PushMessage message = create(17);
        message.setProperty("sa", alias == null ? "" : alias);
        return message;
    }
}
