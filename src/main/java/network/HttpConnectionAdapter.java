/*
 * Exposes an HttpURLConnection through ConnectionResponse so request callbacks can read the status
 * and streams. Each method delegates to the wrapped connection, which the caller disconnects once
 * the callback returns.
 */
package network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpConnectionAdapter implements ConnectionResponse {
    public HttpURLConnection connection;

    public HttpConnectionAdapter (HttpURLConnection conn) {
        connection = conn;
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public InputStream getErrorStream() throws IOException {
        return connection.getErrorStream();
    }
}
