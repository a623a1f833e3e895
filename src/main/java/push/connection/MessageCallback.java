package push.connection;

import java.nio.channels.SocketChannel;
import java.util.List;

/** What a StackConnection reports: connect, disconnect, parsed messages and finished sends. */
public interface MessageCallback<T> {
    void onConnected(SocketChannel socketChannel);

    void onDisconnected();

    void dispatch(List<T> messages);

    void onSendFinished(T message, boolean success);
}
