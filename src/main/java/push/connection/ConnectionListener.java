/*
 * Receivers of push connection events: connect and disconnect, each received message kind, and
 * each sent kind, where the send callbacks also carry a success flag; T is the message type.
 */
package push.connection;

import java.nio.channels.SocketChannel;

/** Connection events and received/sent messages of the push connection, by opCode. */
public interface ConnectionListener<T> {
    void onConnected(SocketChannel socketChannel);

    void onDisconnected();

    void onRecvPong(T message);

    void onRecvBindAck(T message);

    void onRecvUnbindAck(T message);

    void onRecvMessage(T message);

    void onRecvManufacturerTokenAck(T message);

    void onRecvAliasAck(T message);

    void onSendPing(T message, boolean isSuccess);

    void onSendBind(T message, boolean isSuccess);

    void onSendMsgAck(T message, boolean isSuccess);

    void onSendUnBind(T message, boolean isSuccess);
}
