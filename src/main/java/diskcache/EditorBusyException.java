package diskcache;

import java.io.IOException;

/** The entry is being written by another editor. */
public class EditorBusyException extends CacheException {
    public EditorBusyException(String message) {
        super(message);
    }
}
