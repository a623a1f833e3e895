/*
 * Small stream helpers: write pushes the bytes and flushes at once, copy hands off to
 * app.io.StreamUtils.copyStreamLong, and close ignores null and swallows close errors.
 */
package httputil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream helpers of the request bodies. */
public final class StreamUtils {
    private StreamUtils() {
    }

    public static void write(OutputStream out, byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        return app.io.StreamUtils.copyStreamLong(in, out);
    }

    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
