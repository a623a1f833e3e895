/*
 * Keeps one scheduled task per event id on a single daemon thread, with the pending map guarded by
 * this object's lock. onResponse turns a response's opCode into the id to cancel, which matches
 * the ids TimeOutEvent derives from sent messages.
 */
package push.timeout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import push.message.PushMessage;

/**
 * Runs the response time-outs: an added event fires its listener after its time-out unless a
 * response (or a cancel) with its id comes first. A newer event with the same id replaces the older.
 */
public class ResponseTimeOutEventManager {
    /**
     * Daemon so a pending time-out does not keep the process alive; the one thread runs every
     * listener in turn.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "push-timeout");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, ScheduledFuture<?>> pending = new HashMap<>();

    public synchronized void add(final TimeOutEvent event) {
        // Cancelling first is how a newer event with the same id replaces the older one.
        cancel(event.getEventId());
        if (timer.isShutdown()) {
            return;
        }
        ScheduledFuture<?> future = timer.schedule(() -> {
            // The entry is dropped under the lock and the listener is called after it is released,
            // so a listener may itself add or cancel events.
            synchronized (ResponseTimeOutEventManager.this) {
                pending.remove(event.getEventId());
            }
            if (event.getListener() != null) {
                event.getListener().onTimeout(event.getEventId(), true);
            }
        }, event.getTimeout(), TimeUnit.MILLISECONDS);
        pending.put(event.getEventId(), future);
    }

    public synchronized void cancel(String eventId) {
        // An unknown id is a no-op; cancel(false) lets a listener that has already started finish.
        ScheduledFuture<?> future = pending.remove(eventId);
        if (future != null) {
            future.cancel(false);
        }
    }

    public void onResponse(PushMessage response) {
        if (response != null) {
            // For example a pong with opCode 1 cancels the event a ping made, whose id is "1"
            // through TimeOutEvent.responseOpCode(0).
            cancel(String.valueOf(response.getOpCode()));
        }
    }

    public synchronized void clear() {
        for (ScheduledFuture<?> future : pending.values()) {
            future.cancel(false);
        }
        pending.clear();
    }
}
