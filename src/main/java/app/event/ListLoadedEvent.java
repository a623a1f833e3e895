package app.event;

/**
 * Posted on the EventBus when a list that was empty gets its first items; code tells which list.
 */
public final class ListLoadedEvent {
    public final int code;

    private ListLoadedEvent(int code) {
        this.code = code;
    }

    public static ListLoadedEvent of(int code) {
        return new ListLoadedEvent(code);
    }
}
