/*
 * Performs GET and POST requests over HttpURLConnection and returns the status code with the whole
 * body already read into memory. request sets QHConfig2's time-out, the headers and an optional
 * body, then reads the success or the error stream depending on the status code, and disconnects
 * in every case. readAll drains a stream and closes it.
 */
package internal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.session2.AgentUtil;
import nativecrash.HttpResponse;
import nativecrash.HttpTransport;
import nativecrash.QHConfig2;

/**
 * The HTTP layer the statistics SDK uses unless the app sets its own (QHConfig2.httpClient):
 * HttpURLConnection with QHConfig2's time-out.
 */
public class DefaultHttpClient implements HttpTransport {

    @Override
    public HttpResponse doGet(String url, Map<String, String> optHeaders) throws Exception {
        return request(url, "GET", optHeaders, null);
    }

    @Override
    public HttpResponse doPost(String url, Map<String, String> optHeaders, byte[] body) throws Exception {
        return request(url, "POST", optHeaders, body);
    }

    private static HttpResponse request(String url, String method, Map<String, String> headers, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The same time-out covers connecting and each read.
            connection.setConnectTimeout(QHConfig2.getTimeoutMs());
            connection.setReadTimeout(QHConfig2.getTimeoutMs());
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    connection.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            // Only a non-null body turns on output, so GET never sends one.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    AgentUtil.closeQuietly(out);
                }
            }
            // getResponseCode sends the request and waits for the status; network failures and
            // time-outs are thrown to the caller.
            final int code = connection.getResponseCode();
            // HttpURLConnection throws from getInputStream for codes 400 and above, so those codes
            // read getErrorStream instead; for a 404, output stays empty and error holds the body.
            final byte[] output = code < 400 ? readAll(connection.getInputStream()) : new byte[0];
            final byte[] error = code >= 400 ? readAll(connection.getErrorStream()) : new byte[0];
            // Both arrays are filled before the finally block disconnects, so the returned
            // response no longer needs the connection.
            return new HttpResponse() {
                @Override
                public byte[] getOutput() {
                    return output;
                }

                @Override
                public byte[] getError() {
                    return error;
                }

                @Override
                public int getResponseCode() {
                    return code;
                }
            };
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        // getErrorStream can return null when the server sent no body, which gives an empty array
        // here.
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end, which ends the loop; the stream is then closed quietly.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            AgentUtil.closeQuietly(in);
        }
    }
}
