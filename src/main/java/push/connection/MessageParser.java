package push.connection;

import java.nio.ByteBuffer;
import java.util.List;

/** Turns received bytes into messages, keeping partial input until the rest arrives. */
public interface MessageParser<T> {
    List<T> parse(ByteBuffer buffer, int bytesRead);

    void reset();
}
