package diskcache;

import java.io.IOException;

/** A cache store that cannot be opened or written. */
public class CacheException extends IOException {
    public CacheException(String message) {
        super(message);
    }
}
