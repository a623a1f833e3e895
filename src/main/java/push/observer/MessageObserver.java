package push.observer;

import push.message.PushMessage;

/** What the push client tells its owner (PushService): bound, a message arrived, connection given up. */
public interface MessageObserver {
    /** Returns true when the message was taken, so it is acknowledged. */
    boolean onMessage(PushMessage message);

    void onBindSuccess();

    void onConnectionLost();
}
