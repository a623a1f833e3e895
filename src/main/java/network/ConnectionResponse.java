/*
 * Read-only view of an HTTP response's status code, body stream and error stream, as handed to
 * request callbacks.
 */
package network;

import java.io.IOException;
import java.io.InputStream;

public interface ConnectionResponse {
    public int getResponseCode() throws IOException;
    public InputStream getInputStream() throws IOException;
    public InputStream getErrorStream() throws IOException;
}
