/*
 * Sends HTTP GET and POST requests over HttpURLConnection and either returns the whole response
 * body as a string or hands the open connection to a callback. requestWithParams encodes a map as
 * JSON or form data and passes it to request, which opens the connection through openConnection;
 * download and post reuse the same pieces. openConnection adds PATCH to the accepted methods by
 * reflection and, for HTTPS, installs a per-host HostTrustManager with strict hostname checking.
 * Each request path disconnects in a finally block, so callbacks must finish reading before they
 * return.
 */
package network;

import android.net.http.X509TrustManagerExtensions;
import android.text.TextUtils;

import app.store.JsonUtils;

import policy.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class HttpClient {
    /**
     * Receives the connection after the request has been sent. Anything it needs must be read
     * inside onResponse, because the caller disconnects right afterwards, and anything it throws
     * propagates out of request or post.
     */
    public static interface ResponseCallback {
        public void onResponse(ConnectionResponse response) throws Throwable;
    }

    /**
     * Encodes in UTF-8 with URLEncoder, then turns each "+" (URLEncoder's encoding of a space)
     * into "%20", so "a b" becomes "a%20b". A literal plus is already encoded as "%2B", so the
     * replacement cannot touch it. Null yields an empty string.
     */
    public static String urlEncode(String urlStr) throws Throwable {
        if (urlStr == null) return "";
        String str = URLEncoder.encode(urlStr, "utf-8");
        if (TextUtils.isEmpty(str)) return str;
        else return str.replace("+", "%20");
    }

    /**
     * For GET, data becomes the query string; for POST, it is sent as a UTF-8 body. With a
     * callback, the callback consumes the response and null is returned. Otherwise the body is
     * read and returned on status 200, and for any other status it is thrown inside a Throwable.
     */
    public static String request(boolean isHttpGet, String urlStr, String data, String contentType, HashMap<String, String> headerMap, boolean allowRedirect, int connTimeout, int readTimeout, ResponseCallback callback) throws Throwable {
        // Example: "/p" with data "a=1" becomes "/p?a=1". A urlStr that already carries a query
        // would get a second "?".
        if (isHttpGet && data != null && data.length() > 0) urlStr = urlStr + "?" + data;
        LogUtil.logInfo("Req -- URL: " + urlStr + "\nHEADER: " + headerMap + "\nVALUES: " + data);

        // Header map entries are applied before Content-Type, so a non-empty contentType replaces
        // any Content-Type given in headerMap.
        HttpURLConnection conn = openConnection(urlStr, connTimeout, readTimeout);
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        conn.setInstanceFollowRedirects(allowRedirect);
        if (!TextUtils.isEmpty(contentType)) {
            conn.setRequestProperty("Content-Type", contentType);
        }

        String resultString = null;
        try {
            if (isHttpGet) {
                conn.setRequestMethod("GET");
                conn.connect();
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Connection", "Keep-Alive");
                // A POST with empty data never calls connect here; getResponseCode, or the
                // callback's first stream access, opens the connection implicitly.
                if (data != null && data.length() > 0) {
                    byte[] dataBytes = data.getBytes("utf-8");
                    // The fixed length must be the byte count, not the character count (for
                    // example "é" is two bytes in UTF-8), and it has to be set before connect.
                    final int length = dataBytes.length;
                    conn.setFixedLengthStreamingMode(length);
                    conn.connect();
                    OutputStream outputStream = conn.getOutputStream();
                    outputStream.write(dataBytes, 0, length);
                    outputStream.flush();
                    outputStream.close();
                }
            }

            if (callback != null) {
                // The adapter wraps this same connection, so it is only usable until the finally
                // block below disconnects it.
                callback.onResponse(new HttpConnectionAdapter(conn));
                return null;
            } else {
                int statusCode = conn.getResponseCode();

                InputStream inputStream = null;
                InputStreamReader reader = null;
                BufferedReader bufReader = null;
                try {
                    // Only 200 counts as success. Any other code, including other 2xx codes, takes
                    // the error path and ends in a thrown Throwable.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        inputStream = conn.getInputStream();
                        reader = new InputStreamReader(inputStream, Charset.forName("utf-8"));
                    } else {
                        inputStream = conn.getErrorStream();
                        // No error body is available, so the message carries only the status code.
                        if (inputStream == null) throw new Throwable("http request status: " + statusCode + ", error: ");
                        reader = new InputStreamReader(inputStream, Charset.forName("utf-8"));
                    }
                    bufReader = new BufferedReader(reader);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = bufReader.readLine()) != null) {
                        // A newline is inserted only between lines, so "\r\n" endings become "\n"
                        // and there is no trailing newline.
                        if (sb.length() > 0) sb.append('\n');
                        sb.append(line);
                    }
                    resultString = sb.toString();
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        throw new Throwable("http request status: " + statusCode + ", error: " + resultString);
                    }
                } finally {
                    if (bufReader != null) bufReader.close();
                    if (reader != null) reader.close();
                    if (inputStream != null) inputStream.close();
                }
                LogUtil.logInfo("Res -- [" + urlStr + "]: " + resultString);
                return resultString;
            }
        } finally {
            // Runs on every path, including after the callback returns and after any throw.
            conn.disconnect();
        }
    }

    /**
     * A null or empty dataMap sends no data. A contentType of exactly "application/json" produces
     * JSON through JsonUtils; anything else, including null, produces form encoding such as
     * "a=1&b=x%20y", with null keys or values sent as empty strings. HashMap iteration order fixes
     * the order of the parameters.
     */
    public static String requestWithParams(boolean isHttpGet, String urlStr, HashMap<String, String> dataMap, HashMap<String, String> headerMap, String contentType, boolean allowRedirect, int connTimeout, int readTimeout, ResponseCallback callback) throws Throwable {
        String post = null;
        if (dataMap != null && dataMap.size() > 0) {
            if ("application/json".equals(contentType)) {
                post = JsonUtils.toJson(dataMap);
            } else {
                StringBuffer postBuffer = new StringBuffer();
                for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                    if (postBuffer.length() > 0) postBuffer.append("&");
                    postBuffer.append(urlEncode(entry.getKey() == null ? "" : entry.getKey()));
                    postBuffer.append("=");
                    postBuffer.append(urlEncode(entry.getValue() == null ? "" : entry.getValue()));
                }
                post = postBuffer.toString();
            }
        }
        return request(isHttpGet, urlStr, post, contentType, headerMap, allowRedirect, connTimeout, readTimeout, callback);
    }

    /**
     * Reflection failures are swallowed, so PATCH support simply stays absent. Each HTTPS
     * connection gets a new TLS context whose trust manager is bound to this URL's host. Timeouts
     * of zero or less leave the connection's defaults.
     */
    public static HttpURLConnection openConnection(String url, int connectTimeout, int readTimeout) throws Throwable {
        final URL targetUrl = new URL(url);
        final HttpURLConnection connection = (HttpURLConnection)targetUrl.openConnection();
        // Support PATCH
        Field f = null;
        Object methodsField = null;
        boolean addFixed = false;
        try {
            f = HttpURLConnection.class.getDeclaredField("methodTokens");
            // The field may be static or per instance, so get and set pass either null or the
            // connection to match.
            addFixed = Modifier.isStatic(f.getModifiers());
            f.setAccessible(true);
            if (addFixed) methodsField = f.get(null);
            else methodsField = f.get(connection);
        } catch (Throwable e) {
            methodsField = null;
        }
        if (methodsField != null) {
            String[] tmpMethods = (String[])methodsField;
            // The existing n tokens are copied into an array of n+1 with "PATCH" appended last.
            String[] method = new String[tmpMethods.length + 1];
            System.arraycopy(tmpMethods, 0, method, 0, tmpMethods.length);
            method[tmpMethods.length] = "PATCH";

            f.setAccessible(true);
            if (addFixed) f.set(null, method);
            else f.set(connection, method);
        }
        // Host security
        if (connection instanceof HttpsURLConnection) {
            final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
            final HttpsURLConnection httpsConn = (HttpsURLConnection)connection;
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; trust decisions go through
            // HostTrustManager for the target host.
            sslContext.init(null, new TrustManager[] { new HostTrustManager(null, targetUrl.getHost()) }, new SecureRandom());
            httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
            httpsConn.setHostnameVerifier(hostnameVerifier);
        }
        if (connectTimeout > 0) connection.setConnectTimeout(connectTimeout);
        if (readTimeout > 0) connection.setReadTimeout(readTimeout);
        return connection;
    }

    /**
     * Issues a GET with a 10 s connect timeout and a 120 s read timeout and no redirects,
     * streaming the body into out in 1 KB chunks from inside the callback. The stream is flushed
     * but not closed, so the caller still owns out.
     */
    public static void download(String urlStr, final OutputStream out) throws Throwable {
        final byte[] buffer = new byte[1024];
        request(true, urlStr, null, null, null, false, 10*1000, 120*1000, new ResponseCallback(){
            @Override
            public void onResponse(ConnectionResponse response) throws Throwable {
                InputStream inputStream = response.getInputStream();
                // read returns -1 at end of stream. Only len bytes are written each time, because
                // a chunk can be shorter than the buffer.
                int len = inputStream.read(buffer);
                while (len != -1) {
                    out.write(buffer, 0, len);
                    len = inputStream.read(buffer);
                }
            }
        });
        out.flush();
    }

    /**
     * Sends body as UTF-8 with the given headers and redirects disabled, and returns nothing. A
     * callback sees the response before the connection is disconnected.
     */
    public static void post(String url, HashMap<String, String> headerMap, String body, int connTimeout, int readTimeout, ResponseCallback callback) throws Throwable {
        HttpURLConnection conn = openConnection(url, connTimeout, readTimeout);
        conn.setDoOutput(true);
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        conn.setInstanceFollowRedirects(false);
        try {
            // No streaming mode is set here, so HttpURLConnection buffers the body to learn its
            // length; a null or empty body sends nothing.
            conn.connect();

            // write data
            if (body != null && body.length() > 0) {
                byte[] dataBytes = body.getBytes("utf-8");
                final int length = dataBytes.length;
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(dataBytes, 0, length);
                outputStream.flush();
                outputStream.close();
            }
            // handle response
            if (callback != null) {
                callback.onResponse(new HttpConnectionAdapter(conn));
            } else {
                // Reading the status forces the exchange to complete before disconnect; the value
                // itself is discarded.
                conn.getResponseCode();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Wraps the first X509 trust manager from a factory initialised with keyStore (null selects
     * the platform's default store) and checks server chains against the stored host. If building
     * the factory fails, trustManager stays null and any server check that reaches delegation
     * throws CertificateException.
     */
    public static final class HostTrustManager implements X509TrustManager {
        public X509TrustManager trustManager;
        public String host;
        public HostTrustManager(KeyStore keyStore, String host) {
            try {
                this.host = host;
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                trustManagerFactory.init(keyStore);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                if (trustManagers == null || trustManagers.length == 0)
                    throw new NoSuchAlgorithmException("no trust manager found.");
                trustManager = (X509TrustManager) trustManagers[0];
            } catch (Throwable e) {
                trustManager = null;
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (chain == null) {
                throw new java.lang.IllegalArgumentException("there were no certificates.");
            }
            // A single-certificate chain has its validity dates checked first, so an expired one
            // fails here before delegation.
            if (chain.length == 1) {
                chain[0].checkValidity();
            }
            if (this.trustManager == null)
                throw new CertificateException("there were one more certificates but no trust manager found.");
            X509TrustManagerExtensions x509TrustManagerExtensions = new X509TrustManagerExtensions(this.trustManager);
            // The host-aware extension lets the platform apply its host-specific rules on top of
            // ordinary chain validation.
            x509TrustManagerExtensions.checkServerTrusted(chain, authType, this.host);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
