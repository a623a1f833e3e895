package push.timeout;

import push.message.PushMessage;

/**
 * A wait for a response. An event made from a sent message waits for its answer's opCode (ping 0
 * for pong 1, bind 2 for bind ack 6, unbind 5 for unbind ack 7); an event made from an id waits
 * until it is cancelled under that id.
 */
public class TimeOutEvent {
    public static final int CONNECT_EVENT_ID = 1000;

    public interface Listener {
        void onTimeout(String eventId, boolean needRetry);
    }

    private final String eventId;
    private final long timeout;
    private final Listener listener;

    public TimeOutEvent(String eventId, long timeout, Listener listener) {
        this.eventId = eventId;
        this.timeout = timeout;
        this.listener = listener;
    }

    public TimeOutEvent(PushMessage message, long timeout, Listener listener) {
        this(String.valueOf(responseOpCode(message.getOpCode())), timeout, listener);
    }

    public static int responseOpCode(int sentOpCode) {
        switch (sentOpCode) {
            case 0:
                return 1;
            case 2:
                return 6;
            case 5:
                return 7;
            default:
                return sentOpCode;
        }
    }

    public String getEventId() {
        return eventId;
    }

    public long getTimeout() {
        return timeout;
    }

    public Listener getListener() {
        return listener;
    }
}
