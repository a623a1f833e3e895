package internal;

import java.io.Closeable;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds the stream a dump is written through, as out: it passes at most maxSize bytes on and
 * drops the rest.
 */
public class PathProvider implements Closeable {

    public final OutputStream out;
    public final long maxSize;
    private long written;

    public PathProvider(OutputStream target, long maxSize) {
        this.maxSize = maxSize;
        this.out = new FilterOutputStream(target) {
            @Override
            public void write(int b) throws IOException {
                if (written < PathProvider.this.maxSize) {
                    super.out.write(b);
                    written++;
                }
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                int n = (int) Math.min(len, Math.max(0L, PathProvider.this.maxSize - written));
                if (n > 0) {
                    super.out.write(b, off, n);
                    written += n;
                }
            }
        };
    }

    /** Flushes what was written; the target stream is closed by its owner. */
    @Override
    public void close() throws IOException {
        out.flush();
    }
}
