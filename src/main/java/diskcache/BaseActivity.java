/*
 * Passes cache entry writes through to the wrapped stream; whole arrays go straight to it instead
 * of FilterOutputStream's byte-at-a-time default, and close flushes, then closes it.
 */
package diskcache;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The output stream into a cache entry. */
public class BaseActivity extends FilterOutputStream {
    public BaseActivity(OutputStream out) {
        super(out);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        super.close();
    }
}
