package app.route;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.ZipFile;

/** Closing streams and zip files without failing. */
public final class IoUtils {
    private IoUtils() {
    }

    /** Closes closeable; null and close failures are ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }

    public static void closeZipFile(ZipFile zipFile) {
        closeQuietly(zipFile);
    }
}
