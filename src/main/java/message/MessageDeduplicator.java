package message;

import java.util.LinkedHashSet;
import java.util.Iterator;

/** Remembers the ids of the last received push messages, so a message delivered twice is handled once. */
public class MessageDeduplicator {
    private static final int CAPACITY = 200;
    private static final MessageDeduplicator INSTANCE = new MessageDeduplicator();
    private final LinkedHashSet<Long> seen = new LinkedHashSet<>();

    public static MessageDeduplicator getInstance() {
        return INSTANCE;
    }

    /** True when the id was seen before; otherwise records it and returns false. */
    public synchronized boolean isDuplicate(long id) {
        if (seen.contains(id)) {
            return true;
        }
        seen.add(id);
        if (seen.size() > CAPACITY) {
            Iterator<Long> it = seen.iterator();
            it.next();
            it.remove();
        }
        return false;
    }
}
