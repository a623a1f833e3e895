/*
 * Counts the bytes passed to the wrapped stream in the public count field; the array write is
 * forwarded whole and adds len, so FilterOutputStream's per-byte default is not used.
 */
package internal;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes bytes on and counts them in count.
 */
public class CountingOutputStream extends FilterOutputStream {

    public long count;

    public CountingOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        count++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        count += len;
    }
}
