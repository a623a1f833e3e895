package diskcache;

import java.io.IOException;

/** The written data does not have the expected MD5. */
public class Md5MismatchException extends CacheException {
    public Md5MismatchException(String message) {
        super(message);
    }
}
