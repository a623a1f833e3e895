/*
 * Runs one TCP connection per connect call on a daemon reader thread: it connects, reports
 * onConnected, then passes each non-empty read to the parser and dispatches the resulting
 * messages. close marks the connection closed before closing the socket, so the reader's exit is
 * then not reported. Any other end (a connect failure, end of stream or a read error) reports
 * onDisconnected.
 */
package push.connection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.List;

import push.message.PushMessage;
import push.timeout.ResponseTimeOutEventManager;

/**
 * The push long connection: a TCP socket read on its own thread. Received bytes go through the
 * parser to the callback; sends write the message's wire form. It also keeps the response
 * time-outs of what it sent.
 */
public class StackConnection extends ResponseTimeOutEventManager {
    private final MessageCallback<PushMessage> callback;
    private final MessageParser<PushMessage> parser;
    private volatile SocketChannel channel;
    private volatile boolean closed;

    public StackConnection(MessageCallback<PushMessage> callback, MessageParser<PushMessage> parser) {
        this.callback = callback;
        this.parser = parser;
    }

    /** Connects on the reader thread; a failure is reported as a disconnect. */
    public void connect(final InetSocketAddress address) throws IOException {
        // Opening happens on the caller's thread, so its IOException reaches the caller; only the
        // blocking connect runs on the reader thread.
        final SocketChannel socketChannel = SocketChannel.open();
        channel = socketChannel;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socketChannel.connect(address);
                } catch (IOException e) {
                    closeQuietly(socketChannel);
                    if (!closed) {
                        callback.onDisconnected();
                    }
                    return;
                }
                callback.onConnected(socketChannel);
                readLoop(socketChannel);
            }
        }, "push-connection");
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop(SocketChannel socketChannel) {
        // One 64 KiB buffer is reused and cleared before every read, so the parser has to take
        // what it needs from each read before the next one.
        ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
        try {
            while (!closed) {
                buffer.clear();
                int read = socketChannel.read(buffer);
                // A negative count means the peer ended the stream.
                if (read < 0) {
                    break;
                }
                if (read > 0) {
                    List<PushMessage> messages = parser.parse(buffer, read);
                    callback.dispatch(messages);
                }
            }
        } catch (IOException ignored) {
        }
        closeQuietly(socketChannel);
        // Resetting drops partial input, so bytes from this connection are never joined to those
        // of the next one.
        parser.reset();
        if (!closed) {
            callback.onDisconnected();
        }
    }

    public void send(SocketChannel socketChannel, PushMessage message) throws IOException {
        boolean success = false;
        try {
            ByteBuffer bytes = message.toByteBuffer();
            // Writes are serialized so that two senders cannot interleave their bytes, and are
            // repeated because one write may take only part of the buffer.
            synchronized (this) {
                while (bytes.hasRemaining()) {
                    socketChannel.write(bytes);
                }
            }
            success = true;
        } finally {
            // Runs on failure too, with success false, before the exception goes on to the caller.
            callback.onSendFinished(message, success);
        }
    }

    public void close() {
        closed = true;
        clear();
        SocketChannel c = channel;
        channel = null;
        if (c != null) {
            closeQuietly(c);
        }
    }

    private static void closeQuietly(SocketChannel c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
