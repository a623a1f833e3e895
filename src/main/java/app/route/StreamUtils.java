/*
 * Copies every byte from an input stream to an output stream through a fixed buffer, then flushes.
 * Neither stream is closed, so the caller owns both.
 */
package app.route;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    public static void copyStreamBuffered(InputStream inputStream, OutputStream outputStream, int bufferSize)
            throws IOException {
        byte[] bytes = new byte[bufferSize];
        int count;
        // read returns -1 at end of stream, which ends the loop; with a bufferSize of 0, read
        // returns 0 and nothing is copied.
        while ((count = inputStream.read(bytes)) > 0) {
            outputStream.write(bytes, 0, count);
        }
        outputStream.flush();
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStram) throws IOException {
        copyStreamBuffered(inputStream, outputStram, /* bufferSize= */ 1024);
    }
}
