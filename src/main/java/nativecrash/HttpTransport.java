package nativecrash;

import java.util.Map;

/**
 * Pluggable HTTP layer. QHConfig2 holds the active instance, which is a DefaultHttpClient by
 * default.
 */
public interface HttpTransport {

    /**
     * Send a GET request to the given URL.
     *
     * @param url         the URL to request.
     * @param optHeaders  request headers or null.
     * @throws Exception if there was an error
     */
    HttpResponse doGet(String url, Map<String, String> optHeaders) throws Exception;

    /**
     * Send a POST request to the given URL.
     *
     * @param url         the URL to request.
     * @param optHeaders  request headers or null.
     * @param body        the body content to post.
     * @throws Exception if there was an error
     */
    HttpResponse doPost(String url, Map<String, String> optHeaders, byte[] body) throws Exception;
}
